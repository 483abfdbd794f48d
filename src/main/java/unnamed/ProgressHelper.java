/*
 * A constraint helper that pushes a progress value to views in its parent and exposes two flags
 * read from XML. init reads reverseDirection and animateOnProgress from the layout attributes.
 * setProgress stores the value and hands it to applyProgressToView, either for the referenced
 * views or for every sibling that is not itself a ProgressHelper. applyProgressToView, drawHelper
 * and the MotionLayout transition callbacks have empty bodies here, so setProgress by itself only
 * records the value unless applyProgressToView is overridden.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ProgressHelper extends ConstraintHelper implements MotionLayout.TransitionListener {

    public float progress;
    public View[] views;
    public boolean reverseDirection;
    public boolean animateOnProgress;

    protected ProgressHelper() {
        super(null);
    }

    public void drawHelper(Canvas canvas) {
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        // With no attributes, both flags keep their default of false.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.ProgressHelper);
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                int index = a.getIndex(i);
                if(index == Styleable.ProgressHelper_reverseDirection) {
                    reverseDirection = a.getBoolean(index, reverseDirection);
                } else if(index == Styleable.ProgressHelper_animateOnProgress) {
                    animateOnProgress = a.getBoolean(index, animateOnProgress);
                }
            }
            // The TypedArray goes back to the system here and must not be read afterwards.
            a.recycle();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // mCount is the number of referenced ids. getViews resolves them against the parent, which
        // must be a ConstraintLayout for the cast to succeed.
        if (mCount > 0) {
            //here views according to ids
            views = getViews((ConstraintLayout) getParent());
            for (int i = 0; i < mCount; i++) {
                applyProgressToView(views[i], progress);
            }
        } else {
            //get all views
            ViewGroup container = (ViewGroup) getParent();
            // Get the number of children
            int numChildren = container.getChildCount();
            for (int i = 0; i < numChildren; i++) {
                View child = container.getChildAt(i);
                // Skips this helper and any other helpers, so progress reaches only ordinary
                // views.
                if(child instanceof ProgressHelper) {
                    continue;
                }
                applyProgressToView(child, progress);
            }
        }
    }

    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

    }

    @Override
    public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int i) {

    }

    public void applyProgressToView(View view, float progress) {

    }

    public float getProgress() {
        return progress;
    }

    /**
     * Always false, so touch is never enabled.
     */
    public boolean isTouchEnabled() {
        return false;
    }

    public boolean isAnimateOnProgress() {
        return animateOnProgress;
    }

    public boolean isReverseDirection() {
        return reverseDirection;
    }
}
