/*
 * Shows a full-width dialog that can't be cancelled, hosts the dustbin animation, and closes
 * itself when the animation's last phase ends. The layout is inflated in the constructor, so the
 * animated view already exists when onCreate sets it as content and starts it.
 */
package com.tools.bigfileclean.animation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

public class DustbinDialog extends Dialog {

    private final View contentView;
    private final DustbinView dustbinView;

    public DustbinDialog(Context context) {
        this(context, R.style.transparent_dialog);
    }

    public DustbinDialog(Context context, int theme) {
        super(context, theme);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dustbin, null);
        dustbinView = contentView.findViewById(R.id.dustbinView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches can't close it, so it stays up until onFlyEnd dismisses
        // it.
        setCancelable(false);
        setContentView(contentView);
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dustbinView.startAnimation();
        dustbinView.setAnimationListener(new DustbinView.AnimationListener() {
            @Override
            public void onFadeStart() {
            }

            @Override
            public void onFadeEnd() {
            }

            @Override
            public void onShakeStart() {
            }

            @Override
            public void onFlyStart() {
            }

            @Override
            public void onFlyEnd() {
                // The fly phase ends about 5.9 s after start (1000 + 3000 + 900 + 1000 ms), long
                // after this listener is set. The isShowing check skips a dialog that is already
                // closed, and a failed dismiss is only logged.
                if (isShowing()){
                    try {
                        dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
