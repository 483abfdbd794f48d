package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.event.GuideEvent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet asking for usage access: Allow opens the system's usage-access list and posts a
 * {@link GuideEvent}, on which the main screen shows its guide over that list.
 */
public class PermissionDialogFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage_access_bottom_sheet, container, false);
        view.findViewById(R.id.btnAllow).setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            EventBus.getDefault().post(new GuideEvent(true));
            dismiss();
        });
        return view;
    }
}
