package com.galroro.fourgbrammemorybooster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.k;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;
import unnamed.BottomBar;
import unnamed.CleanStatus;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.ExitHelper;
import unnamed.GuideEvent;
import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.ResourceReleaser;
import unnamed.ResourceUtils;
import unnamed.SubscriptionStore;
import unnamed.TabItem;
import unnamed.ToolsFragment;
import unnamed.bg;
import unnamed.dg;
import unnamed.em1;
import unnamed.f91;
import unnamed.fg;
import unnamed.hu1;
import unnamed.m10;
import unnamed.o70;
import unnamed.t01;

/**
 * A class that represents the home screen.
 */
public class MainActivity extends BaseActivity implements BottomBar.OnTabSelectedListener {
    /**
     * Stays null when initBilling returns early for lack of a network; onDestroy checks for null
     * before use.
     */
    public bg billingClient;
    public ViewPager viewPager;
    public BottomBar bottomBar;
    /**
     * Only ever set to true by the purchase loop in initBilling; nothing in this class resets it
     * to false.
     */
    public boolean subscribed = false;

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_main);
        m10.c().o(this);

        // Setup viewPager
        viewPager = findViewById(R.id.mViewPager);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.c(adapter);
        viewPager.setCurrentItem(0);

        // Setup bottomBar
        TabItem homeBar = new TabItem(getString(R.string.home), ResourceUtils.getDrawable(this, R.drawable.ic_home), new HomeFragment());
        TabItem toolsBar = new TabItem(getString(R.string.tools), ResourceUtils.getDrawable(this, R.drawable.ic_tools), new ToolsFragment());
        TabItem meBar = new TabItem(getString(R.string.me), ResourceUtils.getDrawable(this, R.drawable.ic_user), new MeFragment());
        List<TabItem> list = new ArrayList<>();
        list.add(homeBar);
        list.add(toolsBar);
        list.add(meBar);
        // The order of this list must match the TabsAdapter fragment order and the
        // linearLayoutBar1..3 ids used in its page switch.
        bottomBar = new BottomBar(this, list, this);
        initBilling();
    }

    /**
     * Establish a connection to Google Play. You'll be notified of the connection status
     */
    public final void initBilling() {
        // With no network the client is never built, so no purchase query runs and the stored
        // subscription state is left untouched.
        if (!DeviceUtils.isNetworkConnected(this)) return;

        billingClient = bg.f(getApplicationContext()).c(purchasesListener).b().a();
        if (!billingClient.d()) {
            billingClient.i(new dg() {
                @Override
                public void a(fg billingResult) {
                    if (billingResult.a() == 0 && billingClient.d()) {
                        if (hasActiveSubscription()) {
                            billingClient.g("subs", (result, purchases) -> {
                                if (result.a() == 0) {
                                    if (purchases != null && !purchases.isEmpty()) {
                                        for (Purchase purchase : (List<Purchase>) purchases) {
                                            // Substring match: any e() value containing one of
                                            // these strings counts, for example "one_year_trial".
                                            // A purchase that matches none leaves the flag as it
                                            // was.
                                            if (purchase.e().contains("one_month") || purchase.e().contains("three_months") || purchase.e().contains("one_year")) {
                                                MainActivity.setSubscribed(MainActivity.this, true);
                                            }
                                        }
                                    }
                                    // Update the stored subscription state when no subscription purchase was found.
                                    ResourceReleaser.track(t01.e(emitter -> {
                                        if (!emitter.b()) {
                                            // Pending and not subscribed clears pending, premium
                                            // and token. Not pending and not subscribed clears
                                            // pending and token but keeps premium. Subscribed
                                            // changes nothing.
                                            if (SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).isPending() && !MainActivity.isSubscribed(MainActivity.this)) {
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPending(false);
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPremium(false);
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPurchaseToken("");
                                                // Recomputed only on the branches that write to the
                                                // store.
                                                App.premiumActive = App.updatePremiumActive();
                                            } else if (!MainActivity.isSubscribed(MainActivity.this)) {
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPending(false);
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPurchaseToken("");
                                                App.premiumActive = App.updatePremiumActive();
                                            }
                                        }
                                        if (!emitter.b()) {
                                            emitter.onComplete();
                                        }
                                    }).l(em1.a()).h());
                                }
                            });
                        }
                    }
                }

                @Override
                public void b() {

                }
            });
        }
    }

    public static void onPurchasesUpdated(fg billingResult, List purchases) {

    }

    /**
     * Instance field initializers run at construction, so this listener already exists when
     * onCreate calls initBilling.
     */
    public final f91 purchasesListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);

    public boolean hasActiveSubscription() {
        // True only when the result code from c("subscriptions") is 0.
        return this.billingClient.c("subscriptions").a() == 0;
    }

    @hu1(threadMode = ThreadMode.BACKGROUND)
    public void onQuickMemoryEvent(CleanStatus event) {
        // Declared with ThreadMode.BACKGROUND, so this may run off the main thread and must not
        // touch views.
        App.setSharedState(event);
    }

    @hu1(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideEvent event) {
        if (event.show) startActivity(new Intent(this, PermissionGuideActivity.class));
    }

    /**
     * Called by the BottomBar when a tab is selected; switches the ViewPager to that page.
     *
     * @param position Click on the index
     *                 0 Home
     *                 1 Tools
     *                 2 Me
     */
    @Override
    public void onTabSelected(int position) {
        // Positions outside 0–2 are ignored.
        switch (position) {
            case 0 -> viewPager.setCurrentItem(0);
            case 1 -> viewPager.setCurrentItem(1);
            case 2 -> viewPager.setCurrentItem(2);
        }
    }

    public class TabsAdapter extends o70 implements ViewPager.OnPageChangeListener {

        /**
         * List order fixes the page indices: 0 home, 1 tools, 2 me.
         */
        public final List<Fragment> fragments = new ArrayList<>();

        public TabsAdapter(k fm) {
            super(fm, 1);
            fragments.add(new HomeFragment());
            fragments.add(new ToolsFragment());
            fragments.add(new MeFragment());
        }

        @Override
        public Fragment y(int position) {
            // A position outside 0–2 throws IndexOutOfBoundsException.
            return this.fragments.get(position);
        }

        @Override
        public int h() {
            return this.fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void f(int position) {
            // Pages 0, 1 and 2 select linearLayoutBar1, 2 and 3 in the bottom bar. Any other
            // position does nothing.
            switch (position) {
                case 0 -> {
                    getViewPager(MainActivity.this).setCurrentItem(0);
                    LinearLayout layout = findViewById(R.id.linearLayoutBar1);
                    getBottomBar(MainActivity.this).select(layout);
                }
                case 1 -> {
                    getViewPager(MainActivity.this).setCurrentItem(1);
                    LinearLayout layout = findViewById(R.id.linearLayoutBar2);
                    getBottomBar(MainActivity.this).select(layout);
                }
                case 2 -> {
                    getViewPager(MainActivity.this).setCurrentItem(2);
                    LinearLayout layout = findViewById(R.id.linearLayoutBar3);
                    getBottomBar(MainActivity.this).select(layout);
                }
            }
        }

        @Override
        public void e(int state) {

        }
    }

    /**
     * A double click to exit the app
     */
    public long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. Presses at t and t+1500 exit; presses at t and
            // t+2500 show the dialog again. Because lastBackPressTime starts at 0, the first press
            // always shows the dialog.
            long currentTime = new Date().getTime();
            if (currentTime - lastBackPressTime > 2000) {
                DialogUtils.createDialog(getContext(), getString(R.string.press_again_to_exit)).show();
                lastBackPressTime = currentTime;
            } else {
                ExitHelper.exitApp(this);
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Runs before the billing client is dropped and before super.onDestroy.
        ResourceReleaser.releaseAll();
        if (billingClient != null && billingClient.d()) {
            billingClient.b();
            billingClient = null;
        }
        m10.c().q(this);
        super.onDestroy();
    }

    public static bg getBillingClient(MainActivity mainActivity) {
        return mainActivity.billingClient;
    }

    public static boolean isSubscribed(MainActivity mainActivity) {
        return mainActivity.subscribed;
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    public static boolean setSubscribed(MainActivity mainActivity, boolean subscribed) {
        mainActivity.subscribed = subscribed;
        return subscribed;
    }

    public static Context asContext(MainActivity mainActivity) {
        return mainActivity.getContext();
    }

    public static ViewPager getViewPager(MainActivity mainActivity) {
        return mainActivity.viewPager;
    }

    public static BottomBar getBottomBar(MainActivity mainActivity) {
        return mainActivity.bottomBar;
    }

    public final Context getContext() {
        return this;
    }
}
