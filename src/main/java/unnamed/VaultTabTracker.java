package unnamed;

/**
 * Tells the vault's tabs that the edit action was chosen, through the app's Rx bus: the tab that
 * shows enters its selection mode.
 */
public final class VaultTabTracker {

    private VaultTabTracker() {
    }

    /** The photos tab (page 0) showed. */
    public static void onPhotosTabSelected() {
        EventBus.getInstance().post(EventType.VAULT_PHOTO_EDIT, null);
    }

    /** The videos tab (page 1) showed. */
    public static void onVideosTabSelected() {
        EventBus.getInstance().post(EventType.VAULT_VIDEO_EDIT, null);
    }
}
