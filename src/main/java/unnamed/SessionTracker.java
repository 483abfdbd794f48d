package unnamed;

/**
 * Stand-in for the analytics session the add-game screen closes when the user leaves it; no
 * analytics service is built, so ending a session records nothing.
 */
public final class SessionTracker {

    private SessionTracker() {
    }

    public static void endSession() {
    }
}
