package unnamed;

/**
 * Receives the events of the app's Rx bus ({@link EventBus}) through a
 * {@link VaultLifecycleCallback}.
 */
public interface ItemClickListener {

    void onEvent(EventType type, Object data);
}
