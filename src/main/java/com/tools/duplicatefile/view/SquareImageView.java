/*
 * An image view measured as a square: onMeasure passes the width spec in place of the height spec,
 * so the parent's width constraint decides both sides. The constructors only forward to the base
 * class.
 */
package com.tools.duplicatefile.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width to keep the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
