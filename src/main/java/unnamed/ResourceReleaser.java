package unnamed;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds the Rx subscriptions that screens and services start, so that they can be disposed of
 * together when the owner goes away.
 */
public final class ResourceReleaser {

    private static CompositeDisposable disposables = new CompositeDisposable();

    private ResourceReleaser() {
    }

    /** Keeps {@code disposable} until the next {@link #release()}. */
    public static void add(Disposable disposable) {
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /** Disposes of every subscription held; later ones are held anew. */
    public static void release() {
        disposables.clear();
    }
}
