package com.tools.applock;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andrognito.patternlockview.PatternLockView;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;

import java.lang.reflect.Field;

/** Test-side hands for the lock screens: draws patterns, types PINs, forgets the cached prefs. */
public final class LockTestKit {

    private LockTestKit() {
    }

    /** The prefs singletons outlive a test's application; each test starts them anew. */
    public static void resetPrefs() throws Exception {
        for (Class<?> c : new Class<?>[]{AppLockSettPref.class, AppLockAppsPref.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Drags a finger over the dots (0..8, row by row) of a laid-out pattern view. */
    public static void drawPattern(PatternLockView view, int... dots) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Presses the keys of {@code pin} on a PIN pad. */
    public static void typePin(View pad, String pin) {
        for (char c : pin.toCharArray()) {
            key(pad, String.valueOf(c)).performClick();
        }
    }

    private static Button key(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
