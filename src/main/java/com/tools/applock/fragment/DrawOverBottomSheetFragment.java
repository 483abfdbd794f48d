/*
 * Bottom sheet that asks for the draw-over-other-apps permission. The Allow button opens the
 * system overlay settings, posts a DrawOverEvent through EventBus and closes the sheet. On Android
 * 10 and later it first runs the auto-start helper. The exit icon instead finishes the whole
 * hosting activity.
 */
package com.tools.applock.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroro.fourgbrammemorybooster.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tools.applock.event.DrawOverEvent;
import com.tools.applock.utility.AutoStartHelper;

import org.greenrobot.eventbus.EventBus;

public class DrawOverBottomSheetFragment extends BottomSheetDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so any layout params on the root are dropped and the sheet
        // dialog sizes the view.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_draw_over_bottom_sheet, null);
        itemView.findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 10 and later the auto-start request is made first, before the overlay
                // settings screen opens.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    AutoStartHelper.getInstance().getAutoStartPermission(requireActivity());
                }

                startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
                // Posted as soon as the settings screen is launched, so receivers learn that the
                // prompt was opened, not whether it was granted.
                EventBus.getDefault().post(new DrawOverEvent(true));
                dismiss();
            }
        });
        itemView.findViewById(R.id.ivExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the sheet this way ends the hosting activity as well as the dialog.
                requireActivity().finish();
            }
        });

        return itemView;
    }
}
