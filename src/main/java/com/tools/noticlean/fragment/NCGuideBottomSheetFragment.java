/*
 * Shows a bottom sheet whose allow button opens the system notification-listener settings screen,
 * posts an NCGuideEvent(true) on the default EventBus so subscribers learn the user was sent
 * there, and then closes the sheet.
 */
package com.tools.noticlean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroro.fourgbrammemorybooster.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tools.noticlean.event.NCGuideEvent;

import org.greenrobot.eventbus.EventBus;

public class NCGuideBottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout attributes are not resolved
        // against the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_ns_guide_bottom_sheet, null);
        view.findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted right after the settings screen is launched, not when the
                // user comes back from it.
                startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 100);
                EventBus.getDefault().post(new NCGuideEvent(true));
                dismiss();
            }
        });
        return view;
    }


}
