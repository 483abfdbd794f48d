/*
 * Shows the notifications stored in the cleaner's database as a paged list, lets the user open one
 * or clear them all, and then shows a result panel with feature shortcuts and, for non-premium
 * users, ads. onCreate opens the shared database, decides whether ads are on, wires the views and,
 * when the cleaner is enabled in preferences, starts the foreground notification service and runs
 * InitialLoadTask. That task fills the notifications field on a background thread and then either
 * builds the list through setupEndList or plays the star animation and shows the empty state.
 * Scrolling runs LoadMoreTask, which appends further pages to the adapter. Both the clear-all path
 * and the empty path end in maybeShowAd, which chooses between an interstitial and the feature
 * list, and onDestroy closes the database and cancels the blink animators.
 */
package com.tools.noticlean.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.tools.noticlean.adapter.NotificationListAdapter;
import com.tools.noticlean.bean.NotificationItem;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.service.NLService;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCPreference;
import com.tools.noticlean.widget.LazyLoader;
import com.tools.nsmanager.bean.NotificationObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import unnamed.BaseActivity;
import unnamed.FeatureItem;
import unnamed.DeviceUtils;
import unnamed.FeatureAdapter;
import unnamed.AdManager;

public class NCleanActivity extends BaseActivity {
    public ListView listView;
    public NotificationListAdapter notificationAdapter;
    /**
     * Null until InitialLoadTask.onPreExecute replaces it with a new list. The adapter built in
     * setupEndList wraps this same list, so removals here show once notifyDataSetChanged runs.
     */
    public List<NotificationItem> notifications;
    public NCDatabase database;
    public RecyclerView rvResult;
    public FeatureAdapter featureAdapter;
    /**
     * Start row passed to the database query. The initial load reads it while it is still 0, and
     * LoadMoreTask later sets it to the adapter's row count.
     */
    public int offset = 0;
    /**
     * Result cards for featureAdapter: four FeatureItems, plus any native ads inserted at index 0.
     */
    public final ArrayList<Object> resultItems = new ArrayList<>();
    public boolean isPremium = false;
    /**
     * Stays false for premium users or without a network at create time, which turns maybeShowAd
     * into a direct call to showResultList and makes addNativeAd do nothing.
     */
    public boolean adsEnabled = false;
    /**
     * Gates the clear-all button; set in onCreate from preferences and again from the settings
     * result.
     */
    public boolean cleanerEnabled = false;
    /**
     * Saved by onCreateOptionsMenu so clear-all can hide the settings item.
     */
    public Menu menu;
    public AsyncTask<Void, Void, Void> loadTask;
    public Button btnCleanAll;
    public RelativeLayout rlScanning;
    public TextView tvCleaned;
    public LinearLayout llMain;
    public LinearLayout llAnimation;
    public LinearLayout llStarAnimation;
    public LinearLayout llResult;
    /**
     * Every blink animator is registered here, because they repeat forever and must be cancelled
     * in onDestroy.
     */
    public final Set<Animator> animators = new HashSet<>();
    public final View.OnClickListener cleanAllClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // With the cleaner disabled, notifications may still be null, so the click is ignored
            // first.
            if (!cleanerEnabled) {
                return;
            }
            // Clearing is skipped on an empty list. Otherwise the settings item is hidden so state
            // can't change mid-clean, all rows are deleted at once, and the animation panel stays
            // up for 3000 ms before showResult.
            if (notifications != null && notifications.size() != 0) {
                NLService.resetLastKey();
                menu.findItem(R.id.action_setting).setVisible(false);
                llMain.setVisibility(View.GONE);
                llAnimation.setVisibility(View.VISIBLE);
                database.deleteAll("tbl_notification");
                new Handler().postDelayed(this::showResult, 3000L);

            }
        }

        // Restarts the service before the finishing check, so the service is started even when the
        // activity is closing; only the panel swap and ad step are skipped.
        private void showResult() {
            startNotificationService();
            if (isFinishing()) {
                return;
            }
            llAnimation.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            maybeShowAd();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        // The shared database instance opened here stays open until onDestroy closes it.
        NCDatabase.getInstance(asContext()).open();
        database = NCDatabase.getInstance(asContext());
        isPremium = App.updatePremiumActive();
        // Ads are requested only for non-premium users with a network connection.
        if (!isPremium && DeviceUtils.isNetworkConnected(this)) {
            adsEnabled = LibHelper.b();
            if (adsEnabled) {
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzQwMzcxMzgxNTIAVQDhnKK3fwAA"));
                AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzI2ODg1OTA5ODkAVQDBraK3fwAA"));

            }

        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Creates featureAdapter and finds rvResult before anything can reach showResultList.
        setupResultList();
        initViews();
        listView.setOnItemClickListener(this::onNotificationClicked);
        NCPreference prefs = NCPreference.getInstance(asContext());
        // Enabled branch: start the service, cancel any earlier load, and load the first page.
        if (prefs.getIsEnabled()) {
            startNotificationService();

            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new InitialLoadTask(this);
            // onPreExecute runs during execute on this thread, so notifications is a fresh empty
            // list before execute returns.
            loadTask.execute();
            listView.setVisibility(View.VISIBLE);
            cleanerEnabled = true;
        } else {
            // Disabled branch: the service is stopped, the list and scanning panel are hidden, and
            // notifications is left as it was.
            stopNotificationService();
            rlScanning.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            cleanerEnabled = false;
            offset = 0;

        }

    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Cancelling with interruption lets InitialLoadTask stop at its next per-row
            // isCancelled check.
            cancelLoadTask();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNotificationClicked(final AdapterView<?> parent, final View view, int position, final long id) {
        try {
            /**
             * get the id stored in db
             */
            int rowId = notifications.get(position).getId();
            /**
             * get the notification id
             */
            long notificationId = notifications.get(position).getNotificationId();
            /**
             * get the package name stored in the db
             */
            String packageName = notifications.get(position).getPackageName();

            /**
             * get saved pendingintent
             */
            PendingIntent pIntent = NSForegroundService.pendingIntents.get(packageName + ":" + notificationId);
            // A stored PendingIntent is looked up by the package and notification id. If sending
            // it succeeds, the app is not launched as well; the row is removed either way.
            boolean sent = false;
            // The PendingIntent map is keyed "package:notificationId", e.g. "com.example:42".
            if (pIntent != null) {
                try {
                    pIntent.send();
                    sent = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // launch the app
            Intent launchIntent = sent ? null : getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
            // Deletes by the database row id, not by the notification id.
            database.delete("tbl_notification", "id", String.valueOf(rowId));
            NLService.resetLastKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the lookup or launch above threw, so the row always leaves the visible
        // list.
        notifications.remove(position);
        notificationAdapter.notifyDataSetChanged();
        startNotificationService();

    }

    /**
     * Called only when the first page is not empty. The adapter shares the notifications list, and
     * the clear-all button is enabled only once the list exists.
     */
    public final void setupEndList() {
        notificationAdapter = new NotificationListAdapter(this, R.layout.activity_notification_row, notifications);
        listView.setAdapter(notificationAdapter);
        // LazyLoader's loadMore callback starts the next page load.
        listView.setOnScrollListener(new LazyLoader() {
            @Override
            protected void loadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                startLoadMore();
            }
        });
        rlScanning.setVisibility(View.GONE);
        btnCleanAll.setEnabled(true);
    }

    /**
     * The row count becomes the next offset; with 20 rows shown, the next query starts at row 20.
     */
    public final void startLoadMore() {
        int count = notificationAdapter.getCount();
        LoadMoreTask task = new LoadMoreTask(this, count);
        task.execute();
    }

    /**
     * Maps each stored row to a NotificationItem with the app's icon. It returns an empty list,
     * never null, when the query gives null or nothing, and it runs on LoadMoreTask's background
     * thread.
     */
    public final List<NotificationItem> loadNotifications(int offset) {
        List<NotificationItem> list = new ArrayList<>();
        List<NotificationObject> stored = database.getNotifications("tbl_notification", offset);
        if (stored != null) {
            if (stored.size() > 0) {
                for (NotificationObject nr : stored) {
                    NotificationItem nItem = new NotificationItem(nr.getId(), nr.getNotificationId(), nr.getPackageName(), nr.getTitle(), nr.getText(), DeviceUtils.getAppIcon(this, nr.getPackageName()), nr.getPostTime());
                    list.add(nItem);
                }

            }

        }
        return list;
    }

    /**
     * The type numbers 1 to 4 tell the feature cards apart; the adapter is attached to rvResult
     * only in showResultList.
     */
    public final void setupResultList() {
        rvResult = findViewById(R.id.rvResult);
        resultItems.add(new FeatureItem(R.drawable.ic_process_manager, getString(R.string.process_manager), getString(R.string.manages_processes), getString(R.string.manage), 1));
        resultItems.add(new FeatureItem(R.drawable.ic_junk_scroll, getString(R.string.junk_clean), getString(R.string.make_more_space), getString(R.string.clean), 2));
        resultItems.add(new FeatureItem(R.drawable.ic_battery_scroll, getString(R.string.battery_info), getString(R.string.get_battery_info), getString(R.string.view), 3));
        resultItems.add(new FeatureItem(R.drawable.ic_phone_temperature, getString(R.string.temperature_check), getString(R.string.analyze_cpu_temp), getString(R.string.analyze), 4));
        featureAdapter = new FeatureAdapter(resultItems, this);
    }

    /**
     * Every path ends in showResultList, either at once or after the interstitial closes.
     */
    public final void maybeShowAd() {
        if (!isPremium && adsEnabled) {
            NCPreference pref = NCPreference.getInstance(asContext());
            int val = pref.getAdCounts();
            // The stored count is raised by one for each result shown, and the new value is saved
            // on a separate thread so preference writes stay off the UI thread.
            val = val + 1;
            int adCount = val;
            new Thread(() -> saveAdCounter(adCount)).start();
            // show the interstitial on the first and every third time
            if (val == 1 || val % 3 == 0) {
                if (DeviceUtils.isNetworkConnected(this)) {
                    if (AdManager.getInstance().isInterstitialLoaded()) {
                        // onAdClosed continues to the feature list after the interstitial is
                        // dismissed.
                        AdManager.getInstance().showInterstitialAd(this, this::onAdClosed);
                    } else {
                        showResultList();
                    }

                } else {
                    showResultList();
                }

            } else {
                showResultList();
            }

        } else {
            showResultList();
        }

    }

    private void onAdClosed() {
        showResultList();
    }

    private void saveAdCounter(int val) {
        NCPreference pref = NCPreference.getInstance(asContext());
        pref.setAdCounts(val);
    }

    /**
     * The layout animation is scheduled before the adapter is attached, so the cards animate in
     * from bottom to top as they first lay out.
     */
    public final void showResultList() {
        LayoutAnimationController layout = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_down_to_up);
        rvResult.setLayoutAnimation(layout);
        rvResult.scheduleLayoutAnimation();
        rvResult.setAdapter(featureAdapter);
        featureAdapter.refresh();
    }

    /**
     * Durations of 1000, 900 and 800 ms make the three stars drift out of step.
     */
    public final void animateStars() {
        ImageView starOne = findViewById(R.id.starOne);
        ImageView starTwo = findViewById(R.id.starTwo);
        ImageView starThree = findViewById(R.id.starThree);
        createBlinkAnimator(starOne, 1000).start();
        createBlinkAnimator(starTwo, 900).start();
        createBlinkAnimator(starThree, 800).start();
    }

    public final ObjectAnimator createBlinkAnimator(View target, long duration) {
        // Fades alpha from 0 to 1, then jumps back to 0 on each restart, forever.
        ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        blinkAnimator.setDuration(duration);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
        animators.add(blinkAnimator);
        return blinkAnimator;
    }

    /**
     * Inserting at index 0 puts the ad above the feature cards; nothing is added for premium users
     * or when ads are off.
     */
    public void addNativeAd(NativeAd ad) {
        if (!isPremium && adsEnabled) {
            if (resultItems != null) {
                resultItems.add(0, ad);
                featureAdapter.refresh();
            }
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Async Task Classes
     */
    public static class LoadMoreTask extends AsyncTask<Void, Void, List<NotificationItem>> {
        public final int count;
        public final WeakReference<NCleanActivity> activityRef;

        public LoadMoreTask(NCleanActivity activity, int off) {
            this.count = off;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<NotificationItem> doInBackground(Void... args) {
            NCleanActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The next page starts right after the rows the adapter already shows.
                activity.offset = this.count;
                // The offset is written on the background thread just before the query that uses
                // it.
                return activity.loadNotifications(activity.offset);
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(List<NotificationItem> result) {
            NCleanActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // addAll appends to the shared notifications list through the adapter.
                activity.notificationAdapter.addAll(result);
            }
        }
    }

    /**
     * Loads the first page on create. onPreExecute gives the activity a new list on the UI thread,
     * doInBackground appends each row to it, and onPostExecute picks the list or the empty path.
     */
    public static class InitialLoadTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<NCleanActivity> activityRef;

        /**
         * Constructor to initialize the WeakRef for our activity
         *
         * @param activity instance of the activity calling the task
         */
        public InitialLoadTask(NCleanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... args) {
            NCleanActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Uses the activity's offset, which is still 0 on the first create.
                List<NotificationObject> allNotis = activity.database.getNotifications("tbl_notification", activity.offset);
                if (allNotis != null) {
                    if (allNotis.size() > 0) {
                        for (NotificationObject nr : allNotis) {
                            // Checked for each row, so cancel(true) from onBackPressed or a reload
                            // stops the loop partway.
                            if (this.isCancelled()) {
                                return null;
                            }
                            NotificationItem nItem = new NotificationItem(nr.getId(), nr.getNotificationId(), nr.getPackageName(), nr.getTitle(), nr.getText(), DeviceUtils.getAppIcon(activity, nr.getPackageName()), nr.getPostTime());
                            activity.notifications.add(nItem);
                        }
                    }
                }

            }


            return null;
        }

        @Override
        public void onPreExecute() {
            NCleanActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.notifications = new ArrayList<>();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            NCleanActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // No rows means the star animation plays for 3000 ms before the empty result; any
                // rows build the list.
                if (activity.notifications == null || activity.notifications.size() <= 0) {
                    activity.rlScanning.setVisibility(View.GONE);
                    activity.llMain.setVisibility(View.GONE);
                    activity.llAnimation.setVisibility(View.GONE);
                    activity.llStarAnimation.setVisibility(View.VISIBLE);
                    activity.animateStars();
                    new Handler().postDelayed(() -> {
                        // Checked again because the activity may close during the 3000 ms delay;
                        // the lambda holds a strong reference to it until then.
                        if (!activity.isFinishing()) {
                            showEmptyState(activity);
                        }
                    }, 3000);

                } else {
                    activity.setupEndList();
                }
            }


        }

        /**
         * Shows the same result panel as after cleaning, with the no-junk text, and goes through
         * the same ad step.
         */
        public static void showEmptyState(NCleanActivity activity) {
            activity.llStarAnimation.setVisibility(View.GONE);
            activity.llMain.setVisibility(View.GONE);
            activity.llAnimation.setVisibility(View.GONE);
            activity.llResult.setVisibility(View.VISIBLE);
            activity.tvCleaned.setText(R.string.no_junk_notification);
            activity.maybeShowAd();
        }
    }


    public final void initViews() {
        this.tvCleaned = findViewById(R.id.tvCleaned);
        this.rlScanning = findViewById(R.id.rlScanning);
        this.llMain = findViewById(R.id.llMain);
        this.llAnimation = findViewById(R.id.llAnimation);
        this.llStarAnimation = findViewById(R.id.llStarAnimation);
        this.llResult = findViewById(R.id.llResult);
        listView = findViewById(R.id.endListView);
        btnCleanAll = findViewById(R.id.btnCleanAll);
        // The button stays clickable here, but cleanAllClickListener ignores it while
        // cleanerEnabled is false.
        btnCleanAll.setOnClickListener(this.cleanAllClickListener);
    }

    public final Context asContext() {
        return this;
    }

    public final void stopNotificationService() {
        Intent stopIntent = new Intent(this, NSForegroundService.class);
        // The action string tells the service which command is meant; the start and stop actions
        // differ only here.
        stopIntent.setAction("arytan.action.stop");
        stopService(stopIntent);
    }

    public final void startNotificationService() {
        Intent startIntent = new Intent(this, NSForegroundService.class);
        startIntent.setAction("arytan.action.start");
        // From Android O, a service started this way must be started with startForegroundService
        // and then call startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 matches the settings screen started in onOptionsItemSelected. The
        // "nsmanager" extra is "true" to enable the cleaner and "false" to disable it, and any
        // other value changes nothing. A missing extra makes requireNonNull throw.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            String choice = data.getStringExtra("nsmanager");
            switch (Objects.requireNonNull(choice)) {
                case "true":
                    // Only visibility and the gate flag change here; the service and list contents
                    // are left as they are.
                    listView.setVisibility(View.VISIBLE);
                    cleanerEnabled = true;
                    break;
                case "false":
                    rlScanning.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    cleanerEnabled = false;

                    break;
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /**
         *Save Menu reference
         */
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_notification_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            Intent intent = new Intent(this, NCSettingActivity.class);
            // Request code 12 ties this launch to the check in onActivityResult.
            startActivityForResult(intent, 12);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when no load task has been started.
     */
    public final void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        /**
         * Closing Db connection
         */
        NCDatabase.getInstance(asContext()).close();
        // The blink animators repeat forever, so each one is cancelled before the activity is
        // destroyed.
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        super.onDestroy();
    }

}
