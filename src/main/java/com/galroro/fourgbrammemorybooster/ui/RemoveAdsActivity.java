/*
 * Sells ad removal and three subscription plans, restores them, and keeps the screen and the
 * PurchasePreference store in step with what BillingHelper reports. BillingHelper calls back
 * through BillingListener: onSkuDetailsResponse fills in prices, onPurchaseCompleted handles a
 * single purchase, and onPurchasesUpdated walks lists of owned purchases and reports them with
 * restore toasts. Each confirmed purchase is written to preferences on an RxJava io thread and
 * shown in the views, and onCreate reads the stored state back to redraw the plan cards. Taps go
 * through startPurchase, which checks connectivity, blocks repeat taps until onResume and refuses
 * a plan whose SKU is already stored. Background work is registered with ResourceReleaser and
 * released, together with the billing helper, in onDestroy.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.PurchasePreference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.BillingHelper;
import unnamed.DeviceUtils;
import unnamed.ResourceReleaser;
import unnamed.SkuType;

public class RemoveAdsActivity extends BaseActivity implements BillingHelper.BillingListener, View.OnClickListener {
    public final String tag = RemoveAdsActivity.class.getName();
    public BillingHelper billingHelper;
    public PurchasePreference prefs;
    public CardView oneMonthCard;
    public CardView threeMonthsCard;
    public CardView oneYearCard;
    public RelativeLayout oneMonthLayout;
    public RelativeLayout threeMonthsLayout;
    public RelativeLayout oneYearLayout;
    public TextView oneMonthPrice;
    public TextView threeMonthsPrice;
    public TextView oneYearPrice;
    public TextView oneMonthStrikePrice;
    public TextView threeMonthsStrikePrice;
    public TextView oneYearStrikePrice;
    public TextView statusText;
    /**
     * Set to true when onPurchasesUpdated finds a purchased subscription SKU, and read by
     * checkSubscriptionExpiry, so it has to be set before that check is scheduled. Nothing in this
     * class sets it back to false.
     */
    public boolean subscriptionActive = false;
    /**
     * Guards startPurchase against repeated taps: it is set on the first accepted tap and cleared
     * only in onResume.
     */
    public boolean clickInProgress = false;

    /**
     * Treats null, and any state other than PURCHASED (such as PENDING), as not owned, so callers
     * skip those entries.
     */
    private static boolean isPurchased(Purchase p) {
        return p != null && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Used for restored purchases: it shows the lifetime state and a restore toast. The three
     * methods below do the same for each subscription plan.
     */
    private void showLifetimeRestored() {
        activateLifetimeUi();
        Toast.makeText(this,
                getString(R.string.restore_successful),
                Toast.LENGTH_SHORT).show();
    }

    private void showOneMonthRestored() {
        showOneMonthVip();
        Toast.makeText(this,
                getString(R.string.restore_successful),
                Toast.LENGTH_SHORT).show();
    }

    private void showThreeMonthsRestored() {
        showThreeMonthsVip();
        Toast.makeText(this,
                getString(R.string.restore_successful),
                Toast.LENGTH_SHORT).show();
    }

    private void showOneYearRestored() {
        showOneYearVip();
        Toast.makeText(this,
                getString(R.string.restore_successful),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted to the UI thread by checkSubscriptionExpiry, which runs on an io thread.
     */
    private void showSubscriptionExpired() {
        statusText.setText(getString(R.string.subscription_expired));
        statusText.invalidate();
    }

    /**
     * Runs on an io thread after onPurchasesUpdated has walked a subscription list. If preferences
     * still say subscribed but no purchased plan was found, it records an expiry and shows it. In
     * every not-active case it then clears the subscribed flag and the stored SKU. The isDisposed
     * checks skip the writes and the completion once the subscription has been disposed.
     */
    private void checkSubscriptionExpiry(ObservableEmitter<Object> e) {
        if (!e.isDisposed()) {
            // This block runs only while the stored flag is still true, so the expired message
            // appears once per lapse and not on every later query.
            if (prefs.isSubscribed() && !subscriptionActive) {
                prefs.setSubscribed(false);
                prefs.setSubscriptionExpired(true);
                prefs.setSubscriptionSku("");
                App.premiumActive = App.updatePremiumActive();
                runOnUiThread(this::showSubscriptionExpired);
                Log.d(tag, "onPurchaseHistoryResponse subscription expired");
            }

            // Clears the subscription without touching the expired flag, so someone who never
            // subscribed ends up in the same cleared state.
            if (!subscriptionActive) {
                prefs.setSubscribed(false);
                prefs.setSubscriptionSku("");
                App.premiumActive = App.updatePremiumActive();
            }
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    /**
     * The view update is posted with runOnUiThread because it writes to the price TextViews.
     */
    @Override
    public void onSkuDetailsResponse(SkuDetails sd, SkuType billingClientType) {
        runOnUiThread(() -> showSkuPrices(billingClientType, sd));
    }

    /**
     * Only subscription SKUs have price views: INAPP details are ignored, and null details or an
     * unknown SKU leave the views as they were. Micros are divided by 1,000,000, so 4,990,000
     * micros becomes 4.99. The reference price is 1.70, 2.00 or 2.50 times that amount for one
     * month, three months or one year, so 4.99 becomes 8.483 for one month before
     * DeviceUtils.roundTwoDecimals. The currency code is put directly in front of the amount, with
     * no space.
     */
    private void showSkuPrices(SkuType billingClientType, SkuDetails sd) {
        // Each plan shows its real price and a higher, struck-through reference price.
        switch (billingClientType) {
            case INAPP:
                break;
            case SUBS:
                if (sd != null && sd.getSku().equals("one_month")) {
                    float amount = sd.getPriceAmountMicros() / 1000000f;
                    oneMonthPrice.setText(sd.getPriceCurrencyCode() + DeviceUtils.roundTwoDecimals(amount));
                    oneMonthStrikePrice.setText(sd.getPriceCurrencyCode()
                            + DeviceUtils.roundTwoDecimals(amount * 1.70));
                    // OR-ing the flag keeps the view's other paint flags, and calling it again has
                    // no further effect.
                    oneMonthStrikePrice.setPaintFlags(oneMonthStrikePrice.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (sd != null && sd.getSku().equals("three_months")) {
                    float amount = sd.getPriceAmountMicros() / 1000000f;
                    threeMonthsPrice.setText(sd.getPriceCurrencyCode() + DeviceUtils.roundTwoDecimals(amount));
                    threeMonthsStrikePrice.setText(sd.getPriceCurrencyCode()
                            + DeviceUtils.roundTwoDecimals(amount * 2.00));
                    threeMonthsStrikePrice.setPaintFlags(threeMonthsStrikePrice.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (sd != null && sd.getSku().equals("one_year")) {
                    float amount = sd.getPriceAmountMicros() / 1000000f;
                    oneYearPrice.setText(sd.getPriceCurrencyCode() + DeviceUtils.roundTwoDecimals(amount));
                    oneYearStrikePrice.setText(sd.getPriceCurrencyCode()
                            + DeviceUtils.roundTwoDecimals(amount * 2.50));
                    oneYearStrikePrice.setPaintFlags(oneYearStrikePrice.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                break;
        }
    }

    /**
     * Records the one-month plan as the active subscription and clears any expired mark. The
     * three-month and one-year savers differ only in the SKU string they store, which
     * startPurchase and onCreate later compare against.
     */
    private void saveOneMonthSubscription(ObservableEmitter<Object> e) {
        if (!e.isDisposed()) {
            prefs.setSubscribed(true);
            prefs.setSubscriptionExpired(false);
            prefs.setSubscriptionSku("one_month");
            App.premiumActive = App.updatePremiumActive();
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    private void saveOneYearSubscription(ObservableEmitter<Object> e) {
        if (!e.isDisposed()) {
            prefs.setSubscribed(true);
            prefs.setSubscriptionExpired(false);
            prefs.setSubscriptionSku("one_year");
            App.premiumActive = App.updatePremiumActive();
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    /**
     * Sets the lifetime flag without touching the subscription SKU, so ad removal and a
     * subscription can be stored together.
     */
    private void saveRemoveAdsPurchase(ObservableEmitter<Object> e) {
        if (!e.isDisposed()) {
            prefs.setPurchase(true);
            prefs.setSubscriptionExpired(false);
            App.premiumActive = App.updatePremiumActive();
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    private void saveThreeMonthsSubscription(ObservableEmitter<Object> e) {
        if (!e.isDisposed()) {
            prefs.setSubscribed(true);
            prefs.setSubscriptionExpired(false);
            prefs.setSubscriptionSku("three_months");
            App.premiumActive = App.updatePremiumActive();
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    @Override
    public void onPurchasesUpdated(SkuType billingClientType,
                                   List<Purchase> purchaseList) {
        // A null or empty list is ignored entirely, so in that case the expiry check below is not
        // scheduled either.
        if (purchaseList != null && !purchaseList.isEmpty()) {
            if (billingClientType == SkuType.INAPP) {
                for (Purchase p : purchaseList) {
                    if (!isPurchased(p)) {
                        continue;
                    }
                    // Every purchased entry carrying this SKU triggers a save and a toast, so
                    // duplicates in the list show several toasts.
                    if (p.getSkus().contains("remove_ads")) {
                        persistRemoveAdsPurchase();
                        runOnUiThread(this::showLifetimeRestored);
                    }
                }
            } else if (billingClientType == SkuType.SUBS) {
                for (Purchase p : purchaseList) {
                    if (!isPurchased(p)) {
                        continue;
                    }
                    // The first matching plan in each purchase wins. subscriptionActive is set
                    // here, before the expiry check below is scheduled, so that check sees any
                    // plan found in this loop.
                    if (p.getSkus().contains("one_month")) {
                        subscriptionActive = true;
                        persistOneMonthPurchase();
                        runOnUiThread(this::showOneMonthRestored);
                    } else if (p.getSkus().contains("three_months")) {
                        subscriptionActive = true;
                        persistThreeMonthsPurchase();
                        runOnUiThread(this::showThreeMonthsRestored);
                    } else if (p.getSkus().contains("one_year")) {
                        subscriptionActive = true;
                        persistOneYearPurchase();
                        runOnUiThread(this::showOneYearRestored);
                    }
                }

                // Scheduled after the loop, so it runs once per subscription list, as an io task
                // separate from the save tasks started above.
                ResourceReleaser.add(Observable.create(this::checkSubscriptionExpiry)
                        .subscribeOn(Schedulers.io())
                        .subscribe());
            }
        }
    }

    /**
     * Drops purchases that are not in the PURCHASED state without a message. Otherwise it saves
     * the matching SKU and shows its VIP state. The success toast appears for any purchased
     * result, even one whose SKUs match none of the four checked here.
     */
    @Override
    public void onPurchaseCompleted(Purchase p) {
        if (!isPurchased(p)) {
            return;
        }
        if (p.getSkus().contains("remove_ads")) {
            persistRemoveAdsPurchase();
            activateLifetimeUi();
        } else if (p.getSkus().contains("one_month")) {
            persistOneMonthPurchase();
            showOneMonthVip();
        } else if (p.getSkus().contains("three_months")) {
            persistThreeMonthsPurchase();
            showThreeMonthsVip();
        } else if (p.getSkus().contains("one_year")) {
            persistOneYearPurchase();
            showOneYearVip();
        }
        Toast.makeText(getApplicationContext(),
                getString(R.string.purchase_successful),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Lifetime ad removal hides the three plan cards with INVISIBLE, which keeps their space in
     * the layout, and replaces the status line with the lifetime label.
     */
    public final void activateLifetimeUi() {
        oneMonthCard.setVisibility(View.INVISIBLE);
        threeMonthsCard.setVisibility(View.INVISIBLE);
        oneYearCard.setVisibility(View.INVISIBLE);
        statusText.setText(getString(R.string.vip_membership,
                getString(R.string.lifetime)));
        statusText.invalidate();
    }

    /**
     * Greys this plan's inner layout with disabled_color and names the plan in the status text.
     * The card can still be tapped; startPurchase is what refuses to buy the stored SKU again.
     */
    public final void showOneMonthVip() {
        oneMonthLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.disabled_color));
        statusText.setText(getString(R.string.vip_membership,
                getString(R.string.one_month)));
        statusText.invalidate();
    }

    public final void showOneYearVip() {
        oneYearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.disabled_color));
        statusText.setText(getString(R.string.vip_membership,
                getString(R.string.one_year)));
        statusText.invalidate();
    }

    public final void showThreeMonthsVip() {
        threeMonthsLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.disabled_color));
        statusText.setText(getString(R.string.vip_membership,
                getString(R.string.three_months)));
        statusText.invalidate();
    }

    /**
     * Needs a network connection. billingHelper is null after onDestroy, so a late call does
     * nothing.
     */
    public final void restorePurchases() {
        if (DeviceUtils.isNetworkConnected(this)) {
            if (billingHelper != null) {
                billingHelper.queryPurchases();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each persist method runs its saver on Schedulers.io, which keeps preference writes off the
     * UI thread. It then hands the resulting Disposable to ResourceReleaser so that onDestroy can
     * release it.
     */
    public final void persistOneMonthPurchase() {
        ResourceReleaser.add(Observable.create(this::saveOneMonthSubscription)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    public final void persistOneYearPurchase() {
        ResourceReleaser.add(Observable.create(this::saveOneYearSubscription)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    public final void persistRemoveAdsPurchase() {
        ResourceReleaser.add(Observable.create(this::saveRemoveAdsPurchase)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    public final void persistThreeMonthsPurchase() {
        ResourceReleaser.add(Observable.create(this::saveThreeMonthsSubscription)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    /**
     * Only the four SKU strings below are handled; any other value falls through the switch but
     * still sets clickInProgress. If the SKU equals the stored subscription SKU, a toast is shown
     * instead of launching billing, and taps stay blocked until onResume. "remove_ads" is launched
     * as an in-app product and the plans as subscriptions.
     */
    public final void startPurchase(String skuId) {
        if (DeviceUtils.isNetworkConnected(this)) {
            // Ignore further taps until the activity is resumed again.
            if (!clickInProgress) {
                clickInProgress = true;
                switch (skuId) {
                    case "three_months":
                        if (prefs.getSubscriptionSku().equals("three_months")) {
                            Toast.makeText(this,
                                    getString(R.string.you_already_subscribed),
                                    Toast.LENGTH_SHORT).show();
                        } else if (billingHelper != null) {
                            billingHelper.launchPurchase("three_months", SkuType.SUBS);
                        }
                        break;
                    case "remove_ads":
                        if (billingHelper != null) {
                            billingHelper.launchPurchase("remove_ads", SkuType.INAPP);
                        }
                        break;
                    case "one_month":
                        if (prefs.getSubscriptionSku().equals("one_month")) {
                            Toast.makeText(this,
                                    getString(R.string.you_already_subscribed),
                                    Toast.LENGTH_SHORT).show();
                        } else if (billingHelper != null) {
                            billingHelper.launchPurchase("one_month", SkuType.SUBS);
                        }
                        break;
                    case "one_year":
                        if (prefs.getSubscriptionSku().equals("one_year")) {
                            Toast.makeText(this,
                                    getString(R.string.you_already_subscribed),
                                    Toast.LENGTH_SHORT).show();
                        } else if (billingHelper != null) {
                            billingHelper.launchPurchase("one_year", SkuType.SUBS);
                        }
                        break;
                }
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each plan's outer layout maps to its SKU string, and the terms link opens
        // TermsConditionsActivity.
        if (v.getId() == R.id.llOneMonth) {
            startPurchase("one_month");
        } else if (v.getId() == R.id.llThreeMonths) {
            startPurchase("three_months");
        } else if (v.getId() == R.id.llOneYear) {
            startPurchase("one_year");
        } else if (v.getId() == R.id.txtTermsConditions) {
            startActivity(new Intent(this,
                    TermsConditionsActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabling system bar background drawing is what lets setStatusBarColor take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_color));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        oneMonthCard = findViewById(R.id.cvOneMonth);
        oneYearCard = findViewById(R.id.cvOneYear);
        threeMonthsCard = findViewById(R.id.cvThreeMonths);
        oneMonthLayout = findViewById(R.id.rlMonth);
        threeMonthsLayout = findViewById(R.id.rlQuarter);
        oneYearLayout = findViewById(R.id.rlYear);
        oneMonthPrice = findViewById(R.id.txtMonthPrice);
        threeMonthsPrice = findViewById(R.id.txtQuarterlyPrice);
        oneYearPrice = findViewById(R.id.txtYearlyPrice);
        oneMonthStrikePrice = findViewById(R.id.txtMonth);
        threeMonthsStrikePrice = findViewById(R.id.txtSave);
        oneYearStrikePrice = findViewById(R.id.txtSale);
        statusText = findViewById(R.id.txtStatus);
        // These local LinearLayouts receive the clicks. The fields with the same names hold the
        // inner RelativeLayouts, which are only recoloured.
        LinearLayout oneMonthLayout = findViewById(R.id.llOneMonth);
        oneMonthLayout.setOnClickListener(this);
        LinearLayout oneYearLayout = findViewById(R.id.llOneYear);
        oneYearLayout.setOnClickListener(this);
        LinearLayout threeMonthsLayout = findViewById(R.id.llThreeMonths);
        threeMonthsLayout.setOnClickListener(this);
        TextView termsConditionsText = findViewById(R.id.txtTermsConditions);
        termsConditionsText.setOnClickListener(this);
        prefs = PurchasePreference.getInstance(this);
        // Passes this as both the context and the listener, so billing results arrive in the
        // BillingListener methods above.
        billingHelper = new BillingHelper(this, this);

        // The order matters. The stored plan is drawn first, a lifetime purchase then hides the
        // cards and replaces the status text, and an expired flag finally overwrites the status
        // text again.
        if (prefs.getSubscriptionSku().equals("one_month")) {
            showOneMonthVip();
        } else if (prefs.getSubscriptionSku().equals("three_months")) {
            showThreeMonthsVip();
        } else if (prefs.getSubscriptionSku().equals("one_year")) {
            showOneYearVip();
        }

        if (prefs.getPurchase()) {
            activateLifetimeUi();
        }

        if (prefs.isSubscriptionExpired()) {
            statusText.setText(getString(R.string.subscription_expired));
        }
    }

    private void onNavigateUp(View v) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove_ads, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.restore_purchase) {
            restorePurchases();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables plan taps each time the activity comes back to the foreground.
        clickInProgress = false;
    }

    @Override
    public void onDestroy() {
        // Background saves are released first. The helper field is then nulled so that later calls
        // to restorePurchases and startPurchase skip it.
        ResourceReleaser.release();
        if (billingHelper != null) {
            billingHelper.release();
            billingHelper = null;
        }
        // Sets the slide-right animation for closing this screen.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onDestroy();
    }
}
