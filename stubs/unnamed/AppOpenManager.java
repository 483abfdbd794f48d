package unnamed;

/**
 * Stand-in for the app-open ad (an ad network's full-screen ad shown when the app comes to the
 * front), which is not rebuilt here: a load loads nothing and no ad is ever available.
 */
public class AppOpenManager {

    /** Would start loading an app-open ad; loads nothing. */
    public void load() {
    }

    public boolean isAvailable() {
        return false;
    }
}
