/*
 * Dialog showing the restore-file layout across the full window width; it cannot be cancelled. The
 * layout is inflated in the constructor, so contentView exists for callers to find views in before
 * the dialog is shown, and onCreate then attaches it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

public class RecoveryDialog extends Dialog {
    public final View contentView;

    public RecoveryDialog(Context context) {
        this(context, R.style.transparent_dialog);
    }

    public RecoveryDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the layout root's own size params are not applied, so width is set on
        // the window instead.
        contentView = inflater.inflate(R.layout.layout_recovery_restorefile, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches do not dismiss it; code must call dismiss.
        setCancelable(false);
        setContentView(contentView);

        Window window = getWindow();
        // Fails with NullPointerException here if the dialog has no window.
        Objects.requireNonNull(window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
