/*
 * Non-cancelable dialog showing the layout_recovery_restorefile view at full width and content
 * height, using transparent_dialog unless another theme is given. The one-argument constructor
 * chains to the themed one, which inflates the view before onCreate sets it as content.
 */
package com.tools.recovery.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

public class RestoreFileDialog extends Dialog {
    private final View contentView;

    public RestoreFileDialog(@NonNull Context context) {
        this(context, R.style.transparent_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps do not dismiss it, so the caller has to dismiss it.
        setCancelable(false);
        setContentView(contentView);
        Window window = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        Objects.requireNonNull(window).setLayout(-1, -2);
    }

    public RestoreFileDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Inflating with a null parent drops the layout's root layout_ attributes, which is why
        // onCreate sets the window size itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_recovery_restorefile, null);
    }
}
