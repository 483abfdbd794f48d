/*
 * Draws a dustbin bitmap through a fixed sequence. It rises from below and fades in, icons fly in
 * on curves toward its center and fade, it shakes, and finally it sinks and fades out.
 * startAnimation chains the phases, starting each animator from the end callback of the one
 * before, and sets the fadeInDone, dropDone, shakeDone and finished flags in turn. onDraw reads
 * those flags through applyTransform to choose the dustbin's transform and redraws every frame
 * until finished is set. The listener is told when phases start and end.
 */
package com.tools.bigfileclean.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;
import java.util.Random;

import unnamed.BitmapUtils;

public class DustbinView extends View {

    public interface AnimationListener {
        void onFadeStart();

        void onFadeEnd();

        void onShakeStart();

        void onFlyStart();

        void onFlyEnd();
    }

    private AnimationListener listener;
    private Context context;
    private Bitmap bitmap;

    /**
     * Fade-in and fade-out each last this many milliseconds. drawFlyingItems also assumes the drop
     * phase begins this long after startTime.
     */
    private int fadeDuration = 1000;
    /**
     * Each icon's flight takes this long. Delays are drawn below it and the drop phase lasts twice
     * as long, so every flight ends in time: at most 1499 + 1500 = 2999 ms of the 3000 ms.
     */
    private int flyDuration = 1500;
    /**
     * Multiplies the shake value, which lies in [-1, 1], giving a tilt of up to 10 degrees each
     * way.
     */
    private int rotations = 10;

    private int shakeDuration = 300;
    /**
     * Repeat count, so the shake plays three times: 3 × 300 = 900 ms.
     */
    private int shakeRepeat = 2;

    private FlyingItem[] items;

    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Fade-in progress from 0 to 1. While it is still 0, the dustbin sits half the view height low
     * and fully transparent.
     */
    private float progressIn;

    private int offsetY;
    private int alpha;
    private float angle;
    /**
     * Fade-out progress, running from 1 down to 0.
     */
    private float progressOut;

    private boolean fadeInDone;
    private boolean dropDone;
    private boolean shakeDone;
    private boolean finished;

    /**
     * Wall-clock start of the whole sequence. The flying icons are timed from it, not from the
     * drop animator.
     */
    private long startTime;
    private Matrix matrix;
    private Matrix itemMatrix;
    private Paint paint;
    private Paint[] alphaPaints;

    private AnimatorSet animatorSet;

    private void updateProgressIn(ValueAnimator animation) {
        progressIn = (float) animation.getAnimatedValue();
    }

    public void setAnimationListener(AnimationListener listener){
        this.listener = listener;
    }

    public DustbinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both screen-size helpers read the default display's metrics. Item sizing and paths use them,
     * while centering uses the view size.
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public DustbinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        context = ctx;
        // Loaded once. Its size centers it in onDraw and sets the shake pivot.
        bitmap = BitmapUtils.loadBitmap(context, R.drawable.icon_dustbin);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        matrix = new Matrix();
        itemMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Centers the dustbin. For example, a 1080 px view with a 300 px bitmap gives x = 540 -
        // 150 = 390. Icons are drawn after restore, in plain view coordinates.
        canvas.translate(viewWidth / 2 - bitmapWidth / 2, viewHeight / 2 - bitmapHeight / 2);
        drawBitmapFrame(canvas);
        canvas.restore();
        drawFlyingItems(canvas);
        // Requesting another frame keeps the clock-driven icon motion going. Once finished is set,
        // one last frame is drawn and the loop stops.
        if (!finished) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    private void drawBitmapFrame(Canvas canvas) {
        applyTransform();
        canvas.drawBitmap(bitmap, matrix, paint);
        // Reset after each draw because applyTransform only post-concatenates, so transforms would
        // otherwise pile up across frames.
        matrix.reset();
    }

    private void drawFlyingItems(Canvas canvas) {
        // Icons appear only during the drop phase.
        if (!fadeInDone || dropDone) {
            return;
        }
        int index = -1;
        long time = System.currentTimeMillis();
        for (FlyingItem item : items) {
            index++;
            // Time into this icon's own flight: now, minus the fade, the sequence start and the
            // icon's delay. Outside 0 to flyDuration the icon is not drawn.
            long elapse = time - fadeDuration - startTime - item.getDelay();
            if (elapse > 0 && elapse < flyDuration) {
                Path path = new Path();
                path.moveTo(item.startX, item.startY);
                // Quadratic curve from y 0 at the screen's left or right edge, bent toward the
                // item's target. It ends at the view's vertical center, shifted right of center by
                // half the icon width.
                path.quadTo(item.getTarget().x, item.getTarget().y, viewWidth / 2 + item.getBitmap().getWidth() / 2, viewHeight / 2);
                PathMeasure measure = new PathMeasure(path, false);
                // Fades linearly. For example, 750 ms into a 1500 ms flight gives 255 - 191250 /
                // 1500 = 255 - 127 = 128.
                item.alpha = 255 - (int) (255 * elapse / flyDuration);
                float[] pos = new float[2];
                float[] tan = new float[2];
                // Takes position and tangent at the same fraction of the path's length as the
                // fraction of flight time elapsed.
                measure.getPosTan(measure.getLength() * elapse / flyDuration, pos, tan);
                item.setPosX((int) pos[0]);
                item.setPosY((int) pos[1]);
                // Tangent angle in degrees, so the icon turns to face its direction of travel.
                item.setRotation(Math.atan2(tan[1], tan[0]) * 180 / Math.PI);
                alphaPaints[index].setAlpha(item.getAlpha());
                // Rotates about the icon's top-left corner, then moves that corner onto the path
                // point.
                itemMatrix.postRotate((float) item.getRotation());
                itemMatrix.postTranslate(item.getPosX(), item.getPosY());
                canvas.drawBitmap(item.getBitmap(), itemMatrix, alphaPaints[index]);
                itemMatrix.reset();
            }
        }
    }

    private void applyTransform() {
        // fade animation
        if (!fadeInDone) {
            // Fade-in example: progressIn 0.5 with height 1000 gives an offset 250 px below center
            // and alpha 127. At 1 the dustbin rests centered and opaque.
            offsetY = (int) ((1 - progressIn) * viewHeight / 2);
            alpha = (int) (255 * progressIn);
        } else if (!dropDone) {
            offsetY = 0;
            alpha = 255;
        } else if (!shakeDone) {
            offsetY = 0;
            alpha = 255;
            // Shake: rotates about the point at horizontal center and two-thirds of the height by
            // angle × rotations degrees, so -1 gives -10.
            matrix.postTranslate(-bitmapWidth / 2, -bitmapHeight * 2 / 3);
            matrix.postRotate(angle * rotations);
            matrix.postTranslate(bitmapWidth / 2, bitmapHeight * 2 / 3);
        } else if (!finished) {
            // Fade-out mirrors fade-in: as progressOut falls to 0, the dustbin slides half the
            // view height down and becomes transparent.
            offsetY = (int) ((1 - progressOut) * viewHeight / 2);
            alpha = (int) (255 * progressOut);
        }
        paint.setAlpha(alpha);
        matrix.postTranslate(0, offsetY);
    }

    private void loadItems() {
        // One item per icon id, 15 in all. Each gets its own random delay and path.
        items = new FlyingItem[iconIds.length];
        for (int i = 0; i < iconIds.length; i++) {
            // Icon size in px depends on screen width: 180 from 1440 up, 140 from 1080 up,
            // otherwise 100.
            if (getScreenWidth() >= 1440) {
                items[i] = new FlyingItem(BitmapUtils.toBitmap(BitmapUtils.scaleDrawable(context, Objects.requireNonNull(ContextCompat.getDrawable(context, iconIds[i])), 180, 180)));
            } else if (getScreenWidth() >= 1080) {
                items[i] = new FlyingItem(BitmapUtils.toBitmap(BitmapUtils.scaleDrawable(context, Objects.requireNonNull(ContextCompat.getDrawable(context, iconIds[i])), 140, 140)));
            } else {
                items[i] = new FlyingItem(BitmapUtils.toBitmap(BitmapUtils.scaleDrawable(context, Objects.requireNonNull(ContextCompat.getDrawable(context, iconIds[i])), 100, 100)));
            }
        }
        // One paint per item, so each can hold its own alpha.
        alphaPaints = new Paint[iconIds.length];
        for (int i = 0; i < alphaPaints.length; i++) {
            alphaPaints[i] = new Paint();
            alphaPaints[i].setAntiAlias(true);
            alphaPaints[i].setDither(true);
            alphaPaints[i].setFilterBitmap(true);
        }
    }

    /**
     * Rebuilds the items, clears the phase flags and starts the chain: fade in, drop, shake, fade
     * out.
     */
    public void startAnimation() {
        loadItems();
        fadeInDone = false;
        dropDone = false;
        shakeDone = false;
        finished = false;
        startTime = System.currentTimeMillis();
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        ValueAnimator alphaInAnimator = ValueAnimator.ofFloat(1, 0);
        ValueAnimator alphaOutAnimator = ValueAnimator.ofFloat(0, 1);
        ValueAnimator dropAnimator = ValueAnimator.ofFloat(0, 1);

        //shake
        ValueAnimator shake = ValueAnimator.ofFloat(0, -1, 0, 1, 0);

        fadeInAnimator.setDuration(fadeDuration);
        fadeOutAnimator.setDuration(fadeDuration);
        alphaInAnimator.setDuration(fadeDuration);
        alphaOutAnimator.setDuration(fadeDuration);
        // This length sets the window in which icons fly. Their positions come from the clock in
        // drawFlyingItems.
        dropAnimator.setDuration(flyDuration * 2);

        //shake
        shake.setDuration(shakeDuration);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(fadeInAnimator).with(alphaInAnimator);

        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null){
                    listener.onFadeStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set before the drop starts, so the next frame draws icons and holds the dustbin
                // still and opaque.
                fadeInDone = true;
                if (listener != null) {
                    listener.onFadeEnd();
                }
                dropAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgressIn(animation);
            }
        });

        dropAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // From here icons stop drawing and applyTransform switches to the shake.
                dropDone = true;
                shake.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        // shake
        shake.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onShakeStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shakeDone = true;
                // The final phase. animatorSet is the field built further down, before anything
                // starts it.
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        shake.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();

            }
        });
        shake.setRepeatCount(shakeRepeat);

        animatorSet = new AnimatorSet();
        animatorSet.play(fadeOutAnimator).with(alphaOutAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onFlyStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // A throwing listener is only logged, so finished is still set and the redraw
                    // loop still stops.
                    try {
                        listener.onFlyEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressOut = (float) animation.getAnimatedValue();
            }
        });

        animatorSet1.start();
    }

    /**
     * Five icon kinds, each listed three times.
     */
    private final int[] iconIds = new int[]{
            R.drawable.ic_bigfile_apk,
            R.drawable.ic_bigfile_audio,
            R.drawable.ic_bigfile_image,
            R.drawable.ic_bigfile_others,
            R.drawable.ic_bigfile_video,
            R.drawable.ic_bigfile_apk,
            R.drawable.ic_bigfile_audio,
            R.drawable.ic_bigfile_image,
            R.drawable.ic_bigfile_others,
            R.drawable.ic_bigfile_video,
            R.drawable.ic_bigfile_apk,
            R.drawable.ic_bigfile_audio,
            R.drawable.ic_bigfile_image,
            R.drawable.ic_bigfile_others,
            R.drawable.ic_bigfile_video,
    };

    /**
     * One flying icon: a fixed start, a random delay and control point, plus the per-frame
     * position, rotation and alpha written by drawFlyingItems.
     */
    private class FlyingItem {
        final int startX;
        final int startY;
        int posX;
        int posY;
        int alpha;
        double rotation;
        int direction;
        Point target;
        Bitmap bitmap;
        int delay;

        FlyingItem(Bitmap bitmap) {
            this.bitmap = bitmap;
            Random random = new Random();
            // Delay in [0, 1500) ms.
            delay = random.nextInt(flyDuration);
            startY = 0;
            alpha = 255;
            rotation = 0;
            // Random side: the icon starts at the left edge (x 0) or the right edge (screen
            // width), always at y 0.
            if (random.nextInt(2) == 0) {
                direction = 0;
                startX = 0;
            } else {
                direction = 1;
                startX = getScreenWidth();
            }
            target = new Point();
            target.x = getScreenWidth()/2;
            // Control point: x at screen center, y random within the top half of the screen.
            target.y = (int) (random.nextFloat() * 0.5 * (getScreenHeight()));
        }

        public int getAlpha() {
            return alpha;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Point getTarget() {
            return target;
        }

        public int getDelay() {
            return delay;
        }

        public double getRotation() {
            return rotation;
        }

        public int getPosX() {
            return posX;
        }

        public int getPosY() {
            return posY;
        }

        public void setRotation(double rotation) {
            this.rotation = rotation;
        }

        public void setPosX(int posX) {
            this.posX = posX;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }
    }
}
