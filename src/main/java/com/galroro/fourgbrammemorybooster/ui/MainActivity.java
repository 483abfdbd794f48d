/*
 * Hosts the main screen: a three-page ViewPager (Home, Tools, Me) kept in step with a bottom
 * navigation bar, EventBus handlers, and a Play Billing subscription check. Bar clicks move the
 * pager through onClickedOnBottomNavigationMenu, and swipes move the bar through
 * TabsAdapter.onPageSelected. When the network is up, initBilling connects, queries subscription
 * purchases, sets the subscribed flag and reconciles SubscriptionStore on an IO thread. onDestroy
 * undoes onCreate's setup: it releases the Rx work, ends the billing connection and unregisters
 * from EventBus.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.event.GuideEvent;
import com.syvifen.library.BottomNavigationBar;
import com.syvifen.library.NavigationPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import unnamed.BaseActivity;
import unnamed.CleanStatus;
import unnamed.DeviceUtils;
import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.ResourceReleaser;
import unnamed.SubscriptionStore;
import unnamed.ToolsFragment;

/**
 * A class that represents the home screen.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.BottomNavigationMenuClickListener {
    /**
     * Stays null when initBilling returns early for lack of network; onDestroy checks for null
     * before ending the connection.
     */
    public BillingClient billingClient;
    public ViewPager viewPager;
    public BottomNavigationBar bottomBar;
    /**
     * Set to true only by the purchase loop in initBilling and never reset there; the
     * SubscriptionStore reconcile step reads it.
     */
    public boolean subscribed = false;

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_main);
        // Must be paired with the unregister in onDestroy; the two @Subscribe methods receive
        // events only while this activity is registered.
        EventBus.getDefault().register(this);

        // Setup viewPager
        viewPager = findViewById(R.id.mViewPager);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        viewPager.setCurrentItem(0);

        // Setup bottomBar
        NavigationPage homeBar = new NavigationPage(getString(R.string.home), ContextCompat.getDrawable(this, R.drawable.ic_home), new HomeFragment());
        NavigationPage toolsBar = new NavigationPage(getString(R.string.tools), ContextCompat.getDrawable(this, R.drawable.ic_tools), new ToolsFragment());
        NavigationPage meBar = new NavigationPage(getString(R.string.me), ContextCompat.getDrawable(this, R.drawable.ic_user), new MeFragment());
        List<NavigationPage> list = new ArrayList<>();
        list.add(homeBar);
        list.add(toolsBar);
        list.add(meBar);
        // The page list order (home, tools, me) matches the adapter's fragment order, so bar
        // positions 0 to 2 map to the same pager indices.
        bottomBar = new BottomNavigationBar(this, list, this);
        bottomBar.setView(findViewById(R.id.linearLayoutBar1));
        initBilling();
    }

    /**
     * Establish a connection to Google Play. You'll be notified of the connection status
     */
    public final void initBilling() {
        // If the device is offline at creation, no BillingClient is built and no subscription
        // check runs for this activity instance.
        if (!DeviceUtils.isNetworkConnected(this)) return;

        // purchasesListener is a field initializer, so it already exists when onCreate reaches
        // this builder.
        billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(purchasesListener).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Response code 0 is BillingResponseCode.OK; any other setup result leaves the
                    // subscribed flag and the stored state untouched.
                    if (billingResult.getResponseCode() == 0 && billingClient.isReady()) {
                        // hasActiveSubscription checks whether the device's billing service
                        // supports subscriptions, not whether the user owns one.
                        if (hasActiveSubscription()) {
                            // "subs" is the subscription product type; the callback's result is
                            // checked for OK again before purchases are read.
                            billingClient.queryPurchasesAsync("subs", (result, purchases) -> {
                                if (result.getResponseCode() == 0) {
                                    if (purchases != null && !purchases.isEmpty()) {
                                        for (Purchase purchase : (List<Purchase>) purchases) {
                                            // A purchase counts when its raw JSON contains any of
                                            // the three plan ids as a substring. For example, JSON
                                            // holding one_year sets subscribed to true, while a
                                            // purchase matching none leaves the flag as it was.
                                            if (purchase.getOriginalJson().contains("one_month") || purchase.getOriginalJson().contains("three_months") || purchase.getOriginalJson().contains("one_year")) {
                                                MainActivity.setSubscribed(MainActivity.this, true);
                                            }
                                        }
                                    }
                                    // Update the stored subscription state when no subscription purchase was found.
                                    ResourceReleaser.add(Observable.create(emitter -> {
                                        // The reconcile runs on an RxJava IO thread via
                                        // subscribeOn. The Disposable from subscribe() goes to
                                        // ResourceReleaser, which onDestroy releases, and each
                                        // isDisposed check skips the rest once that has happened.
                                        if (!emitter.isDisposed()) {
                                            // There are two cases when not subscribed. With a
                                            // stored pending purchase, pending, premium and the
                                            // token are cleared; otherwise pending and the token
                                            // are cleared but premium is kept. Either way
                                            // App.premiumActive is recomputed, and when subscribed
                                            // is true neither branch runs.
                                            if (SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).isPending() && !MainActivity.isSubscribed(MainActivity.this)) {
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPending(false);
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPremium(false);
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPurchaseToken("");
                                                App.premiumActive = App.updatePremiumActive();
                                            } else if (!MainActivity.isSubscribed(MainActivity.this)) {
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPending(false);
                                                SubscriptionStore.get(MainActivity.asContext(MainActivity.this)).setPurchaseToken("");
                                                App.premiumActive = App.updatePremiumActive();
                                            }
                                        }
                                        if (!emitter.isDisposed()) {
                                            emitter.onComplete();
                                        }
                                    }).subscribeOn(Schedulers.io()).subscribe());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    public static void onPurchasesUpdated(BillingResult billingResult, List purchases) {

    }

    /**
     * Forwards every purchase update from the BillingClient to the static onPurchasesUpdated.
     */
    public final PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);

    public boolean hasActiveSubscription() {
        return this.billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0;
    }

    /**
     * BACKGROUND mode may deliver off the main thread, so App.setSharedState can run on an
     * EventBus background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onQuickMemoryEvent(CleanStatus event) {
        App.setSharedState(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideEvent event) {
        // MAIN mode keeps startActivity on the UI thread; a GuideEvent whose message is false is
        // ignored.
        if (event.message) startActivity(new Intent(this, PermissionGuideActivity.class));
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
    public void onClickedOnBottomNavigationMenu(int position) {
        // Positions outside 0 to 2 match no case and leave the pager where it is.
        switch (position) {
            case 0 -> viewPager.setCurrentItem(0);
            case 1 -> viewPager.setCurrentItem(1);
            case 2 -> viewPager.setCurrentItem(2);
        }
    }

    /**
     * Serves the three fragments by index. As the pager's page-change listener, it also points the
     * bottom bar at the matching linearLayoutBar view when a page is selected.
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public final List<Fragment> fragments = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's
            // fragment is resumed.
            super(fm, 1);
            // These instances are separate from those given to the NavigationPage entries in
            // onCreate; getItem hands these to the pager.
            fragments.add(new HomeFragment());
            fragments.add(new ToolsFragment());
            fragments.add(new MeFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 maps to linearLayoutBar1, page 1 to linearLayoutBar2 and page 2 to
            // linearLayoutBar3; for example, swiping to Tools hands linearLayoutBar2 to
            // bottomBar.setView.
            switch (position) {
                case 0 -> {
                    getViewPager(MainActivity.this).setCurrentItem(0);
                    LinearLayout layout = findViewById(R.id.linearLayoutBar1);
                    getBottomBar(MainActivity.this).setView(layout);
                }
                case 1 -> {
                    getViewPager(MainActivity.this).setCurrentItem(1);
                    LinearLayout layout = findViewById(R.id.linearLayoutBar2);
                    getBottomBar(MainActivity.this).setView(layout);
                }
                case 2 -> {
                    getViewPager(MainActivity.this).setCurrentItem(2);
                    LinearLayout layout = findViewById(R.id.linearLayoutBar3);
                    getBottomBar(MainActivity.this).setView(layout);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * A double click to exit the app
     */
    public long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = new Date().getTime();
            // Presses more than 2000 ms apart show the toast and restart the window. For example,
            // presses at t and t+1500 ms close every activity in the task via finishAffinity,
            // while a press at t+2500 ms only shows the toast again. lastBackPressTime starts at
            // 0, so the first press always shows the toast.
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(getContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finishAffinity();
            }
            // Returning true consumes the back key on both paths, so default back handling never
            // runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        // endConnection is called only for a ready client; a client that never finished connecting
        // is left as is and is not set to null.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Static accessors that the anonymous billing listener and TabsAdapter use to reach this
     * activity's fields and context.
     */
    public static BillingClient getBillingClient(MainActivity mainActivity) {
        return mainActivity.billingClient;
    }

    public static boolean isSubscribed(MainActivity mainActivity) {
        return mainActivity.subscribed;
    }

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

    public static BottomNavigationBar getBottomBar(MainActivity mainActivity) {
        return mainActivity.bottomBar;
    }

    public final Context getContext() {
        return this;
    }
}
