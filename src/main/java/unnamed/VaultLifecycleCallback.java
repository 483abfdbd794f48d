package unnamed;

import android.util.Pair;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Subscriber of the app's Rx bus ({@link EventBus}): hands each event on to its listener.
 */
public class VaultLifecycleCallback implements Consumer<Pair<EventType, Object>> {

    private final ItemClickListener listener;

    public VaultLifecycleCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Pair<EventType, Object> event) {
        listener.onEvent(event.first, event.second);
    }
}
