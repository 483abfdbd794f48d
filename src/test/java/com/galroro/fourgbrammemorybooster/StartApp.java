/*
 * Starts an activity with Robolectric, then follows the activities it starts, one screen after
 * another, while the current screen finishes. It can tap the views named in the click property on
 * screens that start nothing by themselves. The text collected from the last screen must not be
 * empty. That screen is then laid out at 1080 by 1920 and drawn into a bitmap, which NATIVE
 * graphics mode renders as real pixels, and the bitmap is saved as a PNG.
 */
package com.galroro.fourgbrammemorybooster;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of starting the app: starts the manifest's launcher activity (or the activity
 * named by {@code -Dactivity=...}), prints the visible text of the screen shown and writes a PNG of
 * it to target/screen.png (or {@code -Dscreenshot=...}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // An empty value selects the launcher lookup below.
        String named = System.getProperty("activity", "");
        Intent intent;
        if (!named.isEmpty()) {
            // A leading dot is resolved against the app's package, so ".Main" becomes the package
            // name plus ".Main"; any other value is taken as a full class name.
            intent = new Intent().setClassName(context, named.startsWith(".") ? context.getPackageName() + named : named);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
            // Takes the first activity that answers the launcher intent; with none declared,
            // get(0) throws IndexOutOfBoundsException.
            intent = new Intent(main).setClassName(context, launchers.get(0).activityInfo.name);
        }
        // setup() drives the activity through create, start, resume and making it visible, so its
        // views exist before the text is read.
        Activity shown = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // -Dclick=id1,id2: views a user taps, in order, on screens that do not move on by themselves.
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("click", "").split(",")));
        // Splitting an empty property yields one empty string, which is removed so that no click
        // happens.
        clicks.removeIf(String::isEmpty);
        StringBuilder text = new StringBuilder();
        while (true) {
            // Runs the main-thread work due within the next two seconds of clock time, so delayed
            // starts such as a splash timer can fire.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Cleared on each pass, so the final check and printout cover only the last screen.
            text.setLength(0);
            collectText(shown.getWindow().getDecorView(), text);
            System.out.println("== Screen: " + shown.getClass().getName());
            System.out.print(text);
            Intent next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
            if (next == null && !clicks.isEmpty()) {
                // The id name is looked up in the activity's package; an unknown name gives 0,
                // findViewById returns null and performClick throws.
                shown.findViewById(shown.getResources().getIdentifier(clicks.remove(0), "id", shown.getPackageName())).performClick();
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
            }
            // The loop moves on only when a new activity was started and the current one is
            // finishing; a screen that starts another but stays open ends the walk.
            if (next == null || !shown.isFinishing()) {
                break;
            }
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = shown.getWindow().getDecorView();
        assertFalse(text.length() == 0);

        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Measures and lays out the window at a fixed size, so the saved image is always 1080 by
        // 1920 whatever the emulated display is.
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== Screenshot: " + out.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder text) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
