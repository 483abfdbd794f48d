/*
 * Shows a one-time rate dialog over an Activity and finishes that Activity on every outcome.
 * show() skips the dialog and just finishes when there is no network or the rate flag is already
 * set. Confirming sets the flag, opens the store page and finishes; cancelling only finishes. The
 * context must be an Activity, since every path casts it in order to finish it.
 */
package com.galroro.fourgbrammemorybooster.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.SettingsPreference;

import java.util.Objects;

public class RateApp {
    private static void onRateConfirmed(Context context, AlertDialog alertDialog, View view) {
        // Setting the flag before leaving means later show() calls finish at once instead of
        // asking again.
        SettingsPreference.getInstance(context).setShowRate(true);
        openMarketPage(context);
        alertDialog.dismiss();
        ((Activity) context).finish();
    }

    public static void openMarketPage(Context context) {
        try {
            // The market URI goes to whichever app handles ACTION_VIEW for it; if none does, the
            // exception is printed and nothing opens.
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.strAppURL));
            // NEW_TASK lets this work from a non-Activity context as well.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(context).startActivity(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void show(Context context) {
        try {
            // Without a network connection the dialog is skipped and the activity simply finishes.
            if (Utility.isNetworkAvailable(context)) {
                boolean showRate = SettingsPreference.getInstance(context).getShowRate();
                if (!showRate) {
                    showRateDialog(context);
                } else {
                    ((Activity) context).finish();
                }
            } else {
                ((Activity) context).finish();
            }
        } catch (Exception ex) {
            // The activity is finished even when the checks throw, so the caller is not left open
            // waiting for a dialog.
            ex.printStackTrace();
            ((Activity) context).finish();
        }
    }

    private static void showRateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = View.inflate(context, R.layout.dialog_rate_us, null);
        TextView tvConfirm = v.findViewById(R.id.tvConfirm);
        TextView tvCancel = v.findViewById(R.id.tvCancel);

        builder.setView(v);
        // The dialog is not cancelable, so back presses and outside taps are ignored and only the
        // two buttons close it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            // The transparent background lets the custom layout supply its own look; the title
            // feature is requested before the dialog is shown.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }

        tvConfirm.setOnClickListener(view -> onRateConfirmed(context, alertDialog, view));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((Activity) context).finish();
            }
        });

        if (!alertDialog.isShowing())
            alertDialog.show();
    }
}
