/*
 * A full-screen dialog showing a fixed layout, which the user cannot cancel. The layout is
 * inflated once in the constructor, with the transparent style unless another theme is passed, and
 * is attached in onCreate. The window is then stretched to match its parent in both directions.
 * Closing the dialog is left to the code that holds it.
 */
package com.tools.duplicatefile.utilts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

public class DeleteFileDialog extends Dialog {
    private final View contentView;

    public DeleteFileDialog(@NonNull Context context) {
        this(context, R.style.transparent_dialog);
    }

    public DeleteFileDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_duplicate_deletefile, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the back key could close the dialog while it is shown.
        setCancelable(false);
        setContentView(contentView);
        Window window = getWindow();
        // The dialog fills the window. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(window).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
