/*
 * Shows mobile or Wi-Fi data usage on a screen with a scan animation and a usage header. On API 23
 * and above it adds a Today/Month pager; below API 23 it puts the today fragment in a plain frame
 * and hides the pager, tabs and option icon. The static isMobileData flag holds the chosen network
 * type, and the option icon's popup flips it, rebuilds both fragments and refreshes the header of
 * the visible tab. Other code feeds results in through updateUsage, setReady, setCanShowOption and
 * updateScanState; the two flags must be set before updateScanState runs for the option icon to
 * appear. An interstitial ad is requested in onCreate and may be shown when the scan state is
 * updated.
 */
package com.tools.datamonitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.google.android.material.tabs.TabLayout;
import com.ripple.pulse.RipplePulseLayout;

import java.util.ArrayList;

import unnamed.AdCounter;
import unnamed.BaseActivity;
import unnamed.DataMonthFragment;
import unnamed.DataUsageFragment;
import unnamed.DeviceUtils;
import unnamed.AdManager;
import unnamed.FormattedValue;

public class DataMonitorActivity extends BaseActivity implements View.OnClickListener {

    public TextView dataUsedText;

    public TextView dataTypeText;

    public ImageView optionIcon;

    public LinearLayout scanLayout;

    public RipplePulseLayout ripplePulseLayout;

    /**
     * Static, so its value is shared by every instance and survives the activity. onDestroy sets
     * it back to true, so each new screen starts on mobile data.
     */
    public static boolean isMobileData = true;

    public DataUsageFragment todayFragment;

    public DataMonthFragment monthFragment;

    public TabLayout tabLayout;

    /**
     * Backs UsagePagerAdapter and is filled only on API 23 and above: today at index 0, month at
     * index 1. These are the same positions the tab listener and the tab titles rely on.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Together with isReady and API 23 or above, this decides whether updateScanState shows the
     * option icon; all three must hold.
     */
    public boolean canShowOption = false;

    public boolean isReady = false;

    /**
     * Stays false for premium users and when there is no connection at creation, which also keeps
     * showInterstitialAd from counting visits.
     */
    public boolean adEnabled = false;

    public boolean isPremium;

    /**
     * Refreshes the header from whichever fragment's tab became selected. monthFragment is null
     * below API 23, hence the checks.
     */
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                if (todayFragment != null) {
                    todayFragment.updateCountView();
                }

            } else if (tab.getPosition() == 1) {
                if (monthFragment != null) {
                    monthFragment.updateTotal();
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_monitor);

        // The premium state is read once here; both ad loading and showInterstitialAd depend on
        // this cached value.
        isPremium = App.updatePremiumActive();
        if (!isPremium) {
            boolean hasInternet = DeviceUtils.isNetworkConnected(this);
            if (hasInternet) {
                boolean adEnabled = LibHelper.b();
                this.adEnabled = adEnabled;
                if (adEnabled) {
                    AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzgyNDU2ODcxODkAVQAAAAAAAAAA"));
                }
            }
        }

        ImageView back = findViewById(R.id.ivBack);
        back.setOnClickListener(this);
        dataUsedText = findViewById(R.id.tvDataUsed);
        dataTypeText = findViewById(R.id.tvDataType);
        scanLayout = findViewById(R.id.rlScanLayout);

        // Runs before the pager is set up and regardless of API level, since the arrow image is
        // part of the shared layout.
        startArrowAnimation();

        ViewPager viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);

        todayFragment = new unnamed.DataUsageFragment();

        optionIcon = findViewById(R.id.ivOption);
        ripplePulseLayout = findViewById(R.id.rippleScan);
        ripplePulseLayout.startRippleAnimation();

        // Only API 23 and above gets the month fragment, the pager and a click listener on the
        // option icon. That is why the popup, and the unchecked monthFragment calls it leads to,
        // can only happen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragments.add(todayFragment);
            monthFragment = new DataMonthFragment();
            fragments.add(monthFragment);

            optionIcon.setOnClickListener(this);

            final UsagePagerAdapter usagePagerAdapter = new UsagePagerAdapter(getSupportFragmentManager());
            final String[] tabs = {getString(R.string.today), getString(R.string.month)};

            if (viewPager != null) {
                viewPager.setAdapter(usagePagerAdapter);
            }

            if (tabLayout != null) {
                tabLayout.addOnTabSelectedListener(tabSelectedListener);
                // setupWithViewPager rebuilds the tabs from the adapter, and this adapter supplies
                // no page titles. The texts must therefore be set after this call, or they would
                // be replaced.
                tabLayout.setupWithViewPager(viewPager);

                tabLayout.getTabAt(0).setText(tabs[0]);
                tabLayout.getTabAt(1).setText(tabs[1]);
            }

        } else {
            // These three views are not null-checked here, unlike the API 23+ branch, so the
            // layout must contain them.
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            optionIcon.setVisibility(View.GONE);
            // The same todayFragment instance goes straight into frame_container instead of a
            // pager, so it is the only fragment on older devices.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, todayFragment).commit();
        }
    }

    // Half a pixel is added after the conversion for rounding
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics, not this activity's resources. Example: 6 dp at density
        // 2.0 gives 6 * 2 + 0.5 = 12.5, and the cast drops the fraction, giving 12 px.
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
        return px;
    }

    public final void startArrowAnimation() {
        ImageView image = findViewById(R.id.ivUpDown);
        // Float.MIN_VALUE is the smallest positive float, so the start and the horizontal offsets
        // are effectively zero and the arrow moves only vertically.
        float fromX = Float.MIN_VALUE;
        float toX = Float.MIN_VALUE;
        float fromY = Float.MIN_VALUE;
        int toY = dpToPx(6);
        Animation translate = new TranslateAnimation(fromX, toX, fromY, toY);
        // One sine cycle per run: the arrow goes down by toY, back past the start by the same
        // amount, and returns to the start over 1500 ms.
        translate.setInterpolator(new CycleInterpolator(1));
        // The arrow keeps moving until the view is detached.
        translate.setRepeatCount(Animation.INFINITE);
        translate.setDuration(1500);

        if (image != null) {
            image.startAnimation(translate);
        }
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public void setCanShowOption(boolean can) {
        canShowOption = can;
    }

    public final void showInterstitialAd() {
        if (!isPremium) {
            if (adEnabled && DeviceUtils.isNetworkConnected(this)) {
                // The counter is read and written through AdCounter, so it lives outside this
                // activity and is only increased when ads are enabled and the device is online.
                int launchCount = AdCounter.getInstance(getActivityContext()).getCount() + 1;
                AdCounter.getInstance(getActivityContext()).setCount(launchCount);

                // Show the ad on the first visit and on every third one
                if (launchCount == 1 || launchCount % 3 == 0) {
                    // With counts 1 to 7, an ad is attempted at 1, 3 and 6. The count still grows
                    // when no ad is loaded, so a missed turn waits for the next multiple of three.
                    boolean adReady = AdManager.getInstance().isInterstitialLoaded();
                    if (adReady) {
                        AdManager.getInstance().showInterstitialAd(this, () -> onAdClosed());
                    }
                }
            }
        }
    }

    public static void onAdClosed() {
    }

    /**
     * Ends the scan display: it hides the scan layout and stops the ripple, then decides on the
     * option icon. On API 23+ the icon appears only when both canShowOption and isReady are true.
     * Below API 23 it is kept hidden, and only canShowOption is needed to refresh the today count.
     * An ad attempt always follows.
     */
    public void updateScanState() {
        if (scanLayout != null) {
            scanLayout.setVisibility(View.GONE);
        }

        if (ripplePulseLayout != null) {
            ripplePulseLayout.stopRippleAnimation();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (canShowOption) {
                if (isReady) {
                    optionIcon.setVisibility(View.VISIBLE);
                    todayFragment.updateCountView();
                }
            }

        } else {
            if (canShowOption) {
                optionIcon.setVisibility(View.GONE);
                todayFragment.updateCountView();
            }
        }

        showInterstitialAd();
    }

    public void updateUsage(FormattedValue value) {
        if (dataUsedText != null) {
            // Only dataUsedText is null-checked; dataTypeText is looked up at the same time in
            // onCreate and is assumed present with it.
            dataUsedText.setText(String.valueOf(value.getValue()));
            dataTypeText.setText(value.getUnit());
        }
    }

    /**
     * Builds a fresh popup on every tap on the option icon and anchors it under that icon. Each
     * row's listener dismisses the popup and switches the data type.
     */
    public void dataChoosePopUp(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) getActivityContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_window_data_monitor, null);
        final PopupWindow popupWindow = new PopupWindow(getActivityContext());

        LinearLayout mobileData = popupView.findViewById(R.id.llMobileData);
        mobileData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMobileData(popupWindow, view);
            }
        });

        LinearLayout wifiData = popupView.findViewById(R.id.llWiFiData);
        wifiData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWifiData(popupWindow, view);
            }
        });

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // A focusable popup with a background drawable set is closed by touches outside it or by
        // the back key; the background is transparent so only the inflated layout is visible.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int xOffset = 0;
        int yOffset = 0;

        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
    }

    /**
     * The flag and the icon change first. Both fragments then rebuild their lists, and only the
     * fragment of the selected tab updates the header. monthFragment is used without a check, which holds because this
     * popup only opens on API 23+.
     */
    private void selectMobileData(final PopupWindow popup, View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        }

        isMobileData = true;

        optionIcon.setImageDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_cellular_white));

        todayFragment.updateRecyclerView();
        monthFragment.updateList();

        if (tabLayout.getSelectedTabPosition() == 0) {
            todayFragment.updateCountView();

        } else {
            monthFragment.updateTotal();
        }
    }

    /**
     * Same steps as selectMobileData, with the flag set to false and the Wi-Fi icon shown.
     */
    private void selectWifiData(final PopupWindow popup, View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        }

        isMobileData = false;
        optionIcon.setImageDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_wifi_white));

        todayFragment.updateRecyclerView();
        monthFragment.updateList();

        if (tabLayout.getSelectedTabPosition() == 0) {
            todayFragment.updateCountView();

        } else {
            monthFragment.updateTotal();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the activity finishes even if the superclass
        // did not.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            onBackPressed();

        } else if (v.getId() == R.id.ivOption) {
            dataChoosePopUp(v);
        }
    }

    /**
     * Hands the pager the fragment instances held in fragments instead of creating new ones, so
     * the activity's todayFragment and monthFragment fields point at the pages shown.
     */
    public class UsagePagerAdapter extends FragmentPagerAdapter {
        public UsagePagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onDestroy() {
        // The static flag is reset first so a later instance starts on mobile data. The fragment
        // fields are dropped before the superclass tears the activity down.
        isMobileData = true;
        if (todayFragment != null) {
            todayFragment = null;
        }
        if (monthFragment != null) {
            monthFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the activity itself; used wherever a Context is needed for popups, drawables and the
     * ad counter.
     */
    public final Context getActivityContext() {
        return this;
    }
}
