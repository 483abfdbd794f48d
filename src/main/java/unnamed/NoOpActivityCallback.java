/*
 * ActivityCallback whose onActivityReady ignores the activity and does nothing.
 */
package unnamed;

import android.app.Activity;

public final class NoOpActivityCallback implements ActivityCallback {
    @Override
    public void onActivityReady(Activity activity) {
    }
}
