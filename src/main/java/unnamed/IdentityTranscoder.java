package unnamed;

/**
 * A {@link ResourceTranscoder} that returns the given resource unchanged.
 *
 * @param <Z> The type of data contained by the resource.
 */
public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder<>();

    /**
     * One shared instance serves every Z. The unchecked cast holds because transcode returns its
     * argument and keeps no state.
     */
    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> identity() {
        return (ResourceTranscoder<Z, Z>) IDENTITY;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode, LoadOptions options) {
        return toTranscode;
    }
}
