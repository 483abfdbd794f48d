/*
 * Hosts the vault's photos and videos fragments in a paging view with a tab strip and a menu for
 * edit mode and lock settings. Ads are decided once in onCreate: only when not premium and online,
 * and only if LibHelper.b() allows it, in which case an interstitial is preloaded. resetMenu
 * restores the menu items, hides the progress layout and may show that interstitial on a
 * launch-count schedule. onRestart sends the user to the lock login unless the unlocked flag is
 * set, and then clears that flag.
 */
package com.tools.vault.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.google.android.material.tabs.TabLayout;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.AppLockSettingActivity;
import com.tools.vault.utility.CustomViewPager;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.LaunchCounter;
import unnamed.ResourceReleaser;
import unnamed.VaultPhotosFragment;
import unnamed.VaultTabTracker;
import unnamed.VaultVideosFragment;

public class VaultActivity extends BaseActivity {
  /**
   * Set only in onCreateOptionsMenu; resetMenu dereferences it, so it must run after the menu
   * exists.
   */
  public Menu optionsMenu;
  public ArrayList<Fragment> fragments = new ArrayList<>();
  public CustomViewPager viewPager;
  public TabLayout tabLayout;
  public LinearLayout progressLayout;
  /**
   * Stays false when the user is premium or offline at creation, which also turns off maybeShowAd.
   */
  public boolean adsAllowed;
  public boolean unlocked;
  public boolean adFree;

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Finishes before handing back to the base behaviour.
    finish();
    super.onBackPressed();
  }

  public static void onAdDismissed() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vault);
    // The premium check is read once here; later ad decisions use this stored value.
    adFree = App.updatePremiumActive();
    if (!adFree && DeviceUtils.isNetworkConnected(this)) {
      adsAllowed = LibHelper.b();
      if (adsAllowed) {
        AdManager.getInstance().loadInterstitialAd(this, LibHelper.a
            ("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzgzNTY1ODc1NzkAVQAAAAAAAAAA"));
      }
    }
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    progressLayout = findViewById(R.id.llProgress);
    //noinspection Convert2MethodRef
    toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

    String[] tabArray = getResources().getStringArray(R.array.vault_array);
    fragments.add(VaultPhotosFragment.newInstance());
    fragments.add(VaultVideosFragment.newInstance());

    VaultPagerAdapter adapter = new VaultPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.viewPager);
    // A limit of 2 keeps both fragments alive while switching tabs.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(adapter);
    tabLayout = findViewById(R.id.tab_layout);
    // Tabs are built from the adapter, so the adapter must be attached first. The two lookups
    // below throw if either tab is missing, and take labels from vault_array in page order.
    tabLayout.setupWithViewPager(viewPager);
    Objects.requireNonNull(tabLayout.getTabAt(0)).setText(tabArray[0]);
    Objects.requireNonNull(tabLayout.getTabAt(1)).setText(tabArray[1]);
  }

  /**
   * Passing true locks the pager and makes every tab unclickable; false restores both. The first
   * child of the tab layout is the strip holding the tab views.
   */
  public void setTabsEnabled(boolean condition) {
    if (condition) {
      viewPager.setPagingEnabled(false);
      LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
      tabStrip.setEnabled(false);
      for (int i = 0; i < tabStrip.getChildCount(); i++) {
        tabStrip.getChildAt(i).setClickable(false);
      }
    } else {
      viewPager.setPagingEnabled(true);
      LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
      tabStrip.setEnabled(true);
      for (int i = 0; i < tabStrip.getChildCount(); i++) {
        tabStrip.getChildAt(i).setClickable(true);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_vault_main, menu);
    optionsMenu = menu;
    return true;
  }

  @Override
  public void onDestroy() {
    // Releases pending subscriptions and drops the view and fragment references.
    ResourceReleaser.release();
    if (fragments != null) {
      fragments.clear();
      fragments = null;
    }
    if (viewPager != null) {
      viewPager = null;
    }
    if (tabLayout != null) {
      tabLayout = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_edit) {
      toggleEditMode();
    } else if (item.getItemId() == R.id.action_setting) {
      Intent intent = new Intent(this, AppLockSettingActivity.class);
      intent.putExtra("direction", "vault");
      startActivity(intent);
    }
    // Both handled and unhandled items fall through to the base result.
    return super.onOptionsItemSelected(item);
  }

  public final void toggleEditMode() {
    // Page 0 is the photos tab; every other page is the videos tab.
    if (viewPager.getCurrentItem() == 0) {
      VaultTabTracker.onPhotosTabSelected();
    } else {
      VaultTabTracker.onVideosTabSelected();
    }
  }

  public void resetMenu() {
    maybeShowAd();
    optionsMenu.findItem(R.id.action_edit).setVisible(true);
    optionsMenu.findItem(R.id.action_setting).setVisible(true);
    progressLayout.setVisibility(View.GONE);
  }

  public final void startLogin() {
    Intent intent = new Intent(this, AppLockLoginActivity.class);
    intent.putExtra("title", "vault");
    startActivity(intent);
  }

  /**
   * Counts each qualifying call in the stored launch counter and shows the ad on the first count
   * and on every multiple of 3. Example: counts 1, 3, 6 and 9 show it; 2, 4 and 5 do not. Nothing
   * is shown when no interstitial has finished loading.
   */
  public final void maybeShowAd() {
    if (!adFree && adsAllowed && DeviceUtils.isNetworkConnected(this)) {
      int launchCount = LaunchCounter.forContext(getThisContext()).getCount() + 1;
      LaunchCounter.forContext(getThisContext()).setCount(launchCount);

      //show ad first load and every 3rd load after
      boolean showAd = launchCount == 1 || launchCount % 3 == 0;
      if (showAd && AdManager.getInstance().isInterstitialLoaded()) {
        AdManager.getInstance().showInterstitialAd(this, VaultActivity::onAdDismissed);
      }
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
    // Same one-restart login check as in the media viewer.
    if (!App.getInstance().isInForeground() && !isUnlocked()) {
      startLogin();
    }
    setUnlocked(false);
  }

  public final Context getThisContext() {
    return this;
  }

  public boolean isUnlocked() {
    return unlocked;
  }

  public void setUnlocked(boolean unlocked) {
    this.unlocked = unlocked;
  }

  /**
   * Serves the activity's own fragment list, so position 0 is photos and position 1 is videos.
   */
  public class VaultPagerAdapter extends FragmentPagerAdapter {

    public VaultPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager, 1);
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
}
