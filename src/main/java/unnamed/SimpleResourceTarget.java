package unnamed;

/**
 * An abstract class that implements {@link ResourceTarget} with an empty callback.
 *
 * @param <ResourceT> The type of resource that will be received in {@link #onResourceReady(Object)}.
 */
@Deprecated
public abstract class SimpleResourceTarget<ResourceT> implements ResourceTarget<ResourceT> {
    /**
     * Empty by default, so subclasses override it only when they need the resource.
     */
    public void onResourceReady(ResourceT resource) {
        // do nothing
    }

}
