/*
 * Shows a full-width dialog that back presses and outside touches can't dismiss, built from the
 * layout_whatsapp_clean layout. The constructor inflates the layout once, and onCreate attaches it
 * and then sizes the window. The one-argument constructor applies the transparent_dialog style,
 * and the two-argument one takes any style.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

/**
 * Progress dialog of a WhatsApp clean run: the ring, the deleted and total counts and a cancel button.
 */
public class CleanDialog extends Dialog {
    /**
     * Inflated with no parent, so the root's own layout parameters are dropped; the window size
     * set in onCreate decides the width instead.
     */
    private final View contentView;


    public CleanDialog(@NonNull Context context) {
        this(context, R.style.transparent_dialog);
    }

    public CleanDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_whatsapp_clean, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, back and outside taps do nothing, so only a dismiss call from code
        // closes the dialog.
        setCancelable(false);
        setContentView(contentView);

        Window window = getWindow();
        // This comes after setContentView so the window spans the screen width and wraps the
        // content height; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(window).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


}
