package unnamed;

/**
 * The events that travel on the app's own Rx bus ({@link EventBus}).
 */
public enum EventType {
    /** A game was added to the game launcher. */
    AFTER_GAME_ADDED,
    /** The vault's edit action was chosen while the photos tab showed. */
    VAULT_PHOTO_EDIT,
    /** The vault's edit action was chosen while the videos tab showed. */
    VAULT_VIDEO_EDIT
}
