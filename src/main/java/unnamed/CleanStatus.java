package unnamed;

/**
 * The two alerts that the status-bar notification raises and the screens read and clear: junk
 * to clean (last clean long ago) and memory to boost (last boost long ago). The notification
 * service posts it on the EventBus; the app keeps one shared instance (App.getSharedState()).
 */
public class CleanStatus {

    private volatile boolean junkAlert;
    private volatile boolean memoryAlert;

    /** Raises or clears the junk alert. */
    public void setJunkAlert(boolean junkAlert) {
        this.junkAlert = junkAlert;
    }

    /** The junk alert under the name the junk cleaner uses; false once it has cleaned. */
    public void setNeedsUpdate(boolean junkAlert) {
        this.junkAlert = junkAlert;
    }

    public boolean hasCleanAlert() {
        return junkAlert;
    }

    public boolean isCleanPending() {
        return junkAlert;
    }

    /** Raises or clears the memory alert. */
    public void setMemoryAlert(boolean memoryAlert) {
        this.memoryAlert = memoryAlert;
    }

    /** The memory alert under the name the home screen uses; false once it has boosted. */
    public void setBoostPending(boolean memoryAlert) {
        this.memoryAlert = memoryAlert;
    }

    public boolean isBoostPending() {
        return memoryAlert;
    }
}
