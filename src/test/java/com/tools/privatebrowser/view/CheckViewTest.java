/*
 * Builds CheckView under Robolectric and checks two things: that each styled attribute reaches the
 * field that draws it, with defaults when the set is empty, and that checking the view plays its
 * arc, circle and mark stages, drawing one frame at a time until the mark is complete.
 */
package com.tools.privatebrowser.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SpeedLevel;

/** The check mark's layout attributes land in the fields that draw it. */
@RunWith(RobolectricTestRunner.class)
public class CheckViewTest {

    @Test
    public void eachLayoutAttributeSetsItsOwnPart() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Robolectric parses each value by the attribute's format: hex strings as colors, "20px"
        // as a dimension and "fast" as an enum name.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cv_checked_color, "#FF0000")
                .addAttribute(R.attr.cv_mark_color, "#00FF00")
                .addAttribute(R.attr.cv_radius, "20px")
                .addAttribute(R.attr.cv_speed, "fast")
                .addAttribute(R.attr.cv_unchecked_color, "#0000FF")
                .build();
        CheckView view = new CheckView(activity, attrs);
        assertEquals(Color.RED, view.checkedColor);
        assertEquals(Color.GREEN, view.checkMarkColor);
        // A px value is not scaled by density, so 20px reads back as exactly 20.
        assertEquals(20, view.radius);
        assertEquals(SpeedLevel.FAST, view.animator);
        assertEquals(Color.BLUE, view.uncheckedColor);

        // With an empty attribute set the view falls back to NORMAL speed and takes the checked
        // color from the pb_check_view_background resource.
        CheckView plain = new CheckView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(SpeedLevel.NORMAL, plain.animator);
        assertEquals(activity.getColor(R.color.pb_check_view_background), plain.checkedColor);
    }

    @Test
    public void checkingPlaysTheStagesOnceAndEndsOnTheFullMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CheckView view = new CheckView(activity, Robolectric.buildAttributeSet().build());
        // Measuring with spec 0 (UNSPECIFIED, size 0) runs onMeasure once before the first draw.
        view.measure(0, 0);
        view.setChecked(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        int frames = 0;
        // checkProgress reaching -padding marks the final frame; the 1000-frame cap stops a
        // stalled animation from hanging the test, which then fails the frame count below.
        while (view.checkProgress != -view.padding && frames < 1000) {
            view.draw(canvas);
            frames++;
        }
        assertEquals(360, view.arcSweep);
        assertEquals(255, view.checkAlpha);
        // NORMAL steps (arc 12, circle 6, mark 4) at the default 50 px radius: the arc closes on
        // frame 30, the circle on frame 44, and the mark settles on frame 58.
        assertEquals(50, view.radius);
        assertEquals(58, frames);
    }
}
