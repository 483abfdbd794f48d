package bg.devlabs.twinkle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the twinkle library's Twinkle (not served by any registry): while started, puts a
 * star image at a random spot of the given layout every {@code interval} ms, fades it in and out
 * over {@code duration} ms and removes it; stop takes every star away.
 */
public class Twinkle {

    private final RelativeLayout layout;
    private final int drawable;
    private final int duration;
    private final int interval;
    private final int size;
    private final Random random = new Random();
    private final List<View> stars = new ArrayList<>();
    private boolean running;

    private final Runnable spawn = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            addStar();
            layout.postDelayed(this, interval);
        }
    };

    /**
     * @param layout   where the stars appear
     * @param drawable the star image
     * @param duration how long one star shows, in ms
     * @param interval time between two new stars, in ms
     * @param size     side of a star, in px
     */
    public Twinkle(RelativeLayout layout, int drawable, int duration, int interval, int size) {
        this.layout = layout;
        this.drawable = drawable;
        this.duration = duration;
        this.interval = interval;
        this.size = size;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        layout.post(spawn);
    }

    public void stop() {
        running = false;
        layout.removeCallbacks(spawn);
        for (View star : stars) {
            star.animate().cancel();
            layout.removeView(star);
        }
        stars.clear();
    }

    private void addStar() {
        ImageView star = new ImageView(layout.getContext());
        star.setImageResource(drawable);
        star.setAlpha(0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = random.nextInt(Math.max(1, layout.getWidth() - size));
        params.topMargin = random.nextInt(Math.max(1, layout.getHeight() - size));
        layout.addView(star, params);
        stars.add(star);
        star.animate().alpha(1f).setDuration(duration / 2).withEndAction(() ->
                star.animate().alpha(0f).setDuration(duration / 2).withEndAction(() -> {
                    layout.removeView(star);
                    stars.remove(star);
                }));
    }
}
