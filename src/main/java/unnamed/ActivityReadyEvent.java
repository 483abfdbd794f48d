package unnamed;

/**
 * Posted by the duplicate screens after their first layout; {@code message} true tells
 * DuplicateActivity to show its results.
 */
public class ActivityReadyEvent {
    public boolean message;

    public ActivityReadyEvent(boolean message) {
        this.message = message;
    }
}
