package unnamed;

import android.util.Pair;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * The app's own event bus over RxJava: screens register a {@link VaultLifecycleCallback} and keep
 * the returned Disposable until they go; posted events reach them on the main thread.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final PublishSubject<Pair<EventType, Object>> subject = PublishSubject.create();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Delivers every later event to {@code callback} until the returned Disposable is disposed. */
    public Disposable register(VaultLifecycleCallback callback) {
        return subject.observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public void post(EventType type, Object data) {
        subject.onNext(new Pair<>(type, data));
    }
}
