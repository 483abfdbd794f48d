/*
 * Animates two circle sprites that start at alpha 153 and scale 0, each growing to full size and
 * shrinking back over 2000 ms with easing. The second circle is offset by 1000 ms, half a cycle,
 * so the pulses alternate; the offset is positive from API 24 on and negative below it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;

public class PulseIndicator extends SpriteContainer {

    @Override
    public void setAnimators(Sprite... indicators) {
        super.setAnimators(indicators);
        if (Build.VERSION.SDK_INT >= 24) {
            // Index 1 relies on createAnimators supplying two sprites.
            indicators[1].setAnimationDelay(1000);
        } else {
            indicators[1].setAnimationDelay(-1000);
        }
    }

    @Override
    public Sprite[] createAnimators() {
        return new Sprite[]{
                new PulseCircle(),
                new PulseCircle()
        };
    }

    public class PulseCircle extends ShapeSprite {

        {
            setAlpha(153);
            setScale(0f);
        }

        @Override
        public ValueAnimator createAnimator() {

            final float[] fractions = new float[]{0f, 0.5f, 1f};

            return new SpriteAnimatorBuilder(this)
                    .scale(fractions, 0f, 1f, 0f)
                    .duration(2000)
                    .easeInOut(fractions)
                    .build();
        }
    }
}
