package unnamed;

import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * A DisposableObserver whose callbacks do nothing until a subclass overrides them.
 */
public abstract class ResultObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
