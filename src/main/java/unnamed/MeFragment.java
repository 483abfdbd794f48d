package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.About;
import com.galroro.fourgbrammemorybooster.ui.RemoveAdsActivity;
import com.galroro.fourgbrammemorybooster.ui.SettingsActivity;
import com.galroro.fourgbrammemorybooster.utility.RateApp;

/**
 * The Me tab of the main screen: the way to the screens nothing else opens, VIP (with its
 * status), Settings, Rate us and About.
 */
public class MeFragment extends Fragment {

    private TextView vipStatus;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        vipStatus = view.findViewById(R.id.tvVipStatus);
        view.findViewById(R.id.llVip).setOnClickListener(v -> startActivity(new Intent(getActivity(), RemoveAdsActivity.class)));
        view.findViewById(R.id.llSettings).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingsActivity.class)));
        view.findViewById(R.id.llRateUs).setOnClickListener(v -> RateApp.openMarketPage(getActivity()));
        view.findViewById(R.id.llAbout).setOnClickListener(v -> startActivity(new Intent(getActivity(), About.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is read again on return, since a purchase on the VIP screen changes it.
        vipStatus.setText(App.updatePremiumActive() ? R.string.vip_active : R.string.vip_inactive);
    }
}
