/*
 * Shows the games saved in GameDatabase as a grid and launches one after a short progress
 * animation. GameBoostLoadTask reads the saved package names in the background, builds GameItems
 * for installed ones, deletes the records of ones no longer installed, and binds a
 * LoadGameAdapter; onCreate starts it and onResume reruns it once an adapter exists. A tap hides
 * the grid, shows the game's icon with a 0–100% counter driven by a worker thread, calls
 * RxGameBoost, then starts the game's launch intent and restores the grid. A long press opens a
 * quick action whose only item removes the game from the database and the grid. A native ad is
 * requested only for users who have not purchased.
 */
package com.tools.gameboost.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.gameboost.adapter.LoadGameAdapter;
import com.tools.gameboost.bean.GameItem;
import com.tools.gameboost.database.GameDatabase;
import com.tools.gameboost.utility.RxGameBoost;
import com.tools.gamelauncher.ui.AddGameActivity;
import com.tools.gamelauncher.widget.ExpandableHeightGridView;
import com.tooltip.quickaction.ActionItem;
import com.tooltip.quickaction.QuickAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.ResourceReleaser;

public class GameBoostActivity extends AppCompatActivity {

    private ImageView animationImage;
    /**
     * Grid position saved by a long press and read by onRemoveGame when the remove action is
     * chosen.
     */
    private int selectedPosition;
    private QuickAction quickAction;
    private GameItem selectedItem;
    private RelativeLayout animationLayout;
    private NestedScrollView scrollView;
    private ExpandableHeightGridView gridView;
    private List<GameItem> gameItems;
    private LoadGameAdapter adapter;
    /**
     * Set by a long press and left set until the next onItemClick, which then skips the boost once
     * and clears it.
     */
    private boolean itemClickHandled = false;
    private AsyncTask<Void, Void, Void> task;
    private GameDatabase database;
    /**
     * Package names as read from the database, before uninstalled ones are deleted; onPostExecute
     * uses them to decide on the empty view.
     */
    private ArrayList<String> recordPackages;

    private void initViews() {
        animationImage = findViewById(R.id.ivGameAnimation);

        ActionItem remove = new ActionItem(1, getString(R.string.remove_game));
        quickAction = new QuickAction(this, 0);
        quickAction.setColorRes(R.color.light_white);
        quickAction.setTextColorRes(R.color.bottom_tab_selected);
        quickAction.setTextColor(Color.parseColor("#727272"));
        quickAction.addActionItem(remove);
        // The listener does not check which item was picked; the remove item is the only one
        // added.
        quickAction.setOnActionItemClickListener(item -> onRemoveGame(item));

        nativeAdLayout = findViewById(R.id.rlNativeAd);
        animationLayout = findViewById(R.id.rlAnimation);
        scrollView = findViewById(R.id.nsMainView);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemLongClickListener((adapterView, view, i, l) -> onItemLongClick(adapterView, view, i, l));
        gridView.setOnItemClickListener((adapterView, view, i, l) -> onItemClick(adapterView, view, i, l));
        ViewCompat.setNestedScrollingEnabled(gridView, true);

        ImageView addGame = findViewById(R.id.ivAddGame);
        addGame.setOnClickListener(view -> onAddGameClick(view));
    }

    private void onRemoveGame(ActionItem item) {
        // Removes the game at the position saved by the last long press from both the database and
        // gameItems, then redraws the grid.
        GameItem itemProperty = gameItems.get(selectedPosition);
        database.deleteRecord(itemProperty.getPackageName());
        gameItems.remove(selectedPosition);
        adapter.notifyDataSetChanged();
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!itemClickHandled) {
            itemClickHandled = true;
            selectedPosition = position;
            quickAction.show(view);
        }
        return false;
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When no long press came first, the grid is swapped for the animation layout showing the
        // game's icon, and the quick action is closed before boosting.
        if (!itemClickHandled) {
            selectedItem = gameItems.get(position);
            animationImage.setImageDrawable(selectedItem.getAppIcon());
            scrollView.setVisibility(View.GONE);
            animationLayout.setVisibility(View.VISIBLE);
            quickAction.dismiss();
            startBoost();
        }
        // Cleared on every click, so a long press suppresses only one click.
        itemClickHandled = false;
    }

    private void onAddGameClick(View view) {
        startActivity(new Intent(this, AddGameActivity.class));
    }

    /**
     * Set by the progress thread; each queued UI callback shows the value it was queued with.
     */
    private int progress = 0;

    private void updateProgressText(TextView tvProgress, int shown) {
        tvProgress.setText(shown + "%");
    }

    /**
     * Posted to the UI thread after the counter reaches 100%; the grid is restored so it is
     * visible when the user returns from the game.
     */
    private void onBoostFinished(Intent intent) {
        startActivity(intent);
        scrollView.setVisibility(View.VISIBLE);
        animationLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread. 101 steps of about 10 ms each post 0% through 100%, so the
     * animation lasts at least about a second before the game launches.
     */
    private void runProgress(TextView tvProgress, Intent intent) {
        progress = 0;
        while (progress <= 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (progress <= 100) {
                final int shown = progress;
                runOnUiThread(() -> updateProgressText(tvProgress, shown));
            }
            progress++;
        }
        runOnUiThread(() -> onBoostFinished(intent));
    }

    /**
     * Holds the activity weakly so a running load does not keep a closed activity alive; results
     * go straight into its fields.
     */
    private static class GameBoostLoadTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<GameBoostActivity> activityWeakReference;

        public GameBoostLoadTask(GameBoostActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GameBoostActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.database = new GameDatabase(activity);
                activity.recordPackages = activity.database.getAllRecords();
                if (activity.recordPackages != null && activity.recordPackages.size() > 0) {
                    for (String packageName : activity.recordPackages) {
                        if (isCancelled()) break;
                        // Saved games that are no longer installed are deleted from the database
                        // here, so they drop out of later loads too.
                        boolean packageInstalled = Utility.isPackageInstalled(activity, packageName);
                        if (packageInstalled) {
                            activity.gameItems.add(new GameItem(
                                    Utility.getAppName(activity, packageName),
                                    packageName,
                                    Utility.getAppIcon(activity, packageName), 0));
                        } else {
                            activity.database.deleteRecord(packageName);
                        }
                    }
                }
                // The adapter is built even for an empty list, so the grid still gets one when no
                // game is shown.
                activity.adapter = new LoadGameAdapter(activity, R.layout.activity_game_boost_grid, activity.gameItems);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            GameBoostActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The empty state follows the records as read, not gameItems.
                if (activity.recordPackages == null || activity.recordPackages.size() <= 0) {
                    View emptyView = activity.findViewById(R.id.tvEmpty);
                    emptyView.setVisibility(View.VISIBLE);
                    activity.gridView.setEmptyView(emptyView);
                }

                activity.gridView.setAdapter(activity.adapter);
                activity.gridView.setExpanded(true);
                activity.gridView.setFocusable(false);
            }
        }

        @Override
        protected void onPreExecute() {
            GameBoostActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // A fresh list per load, created on the main thread, so reruns from onResume do
                // not append to the previous list.
                activity.gameItems = new ArrayList<>();
            }
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void startBoost() {
        // getLaunchIntentForPackage returns null for packages without a launcher activity; in that
        // case a toast is shown and the grid is restored without boosting.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(selectedItem.getPackageName());
        if (intent == null) {
            Toast.makeText(GameBoostActivity.this,
                    getString(R.string.no_ui),
                    Toast.LENGTH_SHORT).show();
            scrollView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.GONE);
            return;
        }

        new RxGameBoost().startGameBoost(getActivityContext(), selectedItem.getPackageName());

        TextView tvProgress = findViewById(R.id.tvProgress);
        // The counter sleeps, so it runs on its own thread and posts every UI change through
        // runOnUiThread.
        new Thread(() -> runProgress(tvProgress, intent)).start();
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the load loop, which checks isCancelled for each record.
        cancelTask();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);

        // Purchase state is read once here and also gates showNativeAd.
        purchased = App.getIsPurchased();

        // The native ad is requested only when not purchased, a network is available and
        // LibHelper.b() returns true; that result is kept in adLoaded for showNativeAd.
        if (!purchased) {
            if (Utility.isNetworkAvailable(this)) {
                adLoaded = LibHelper.b();
                if (adLoaded) {
                    AdManager.getInstance().loadNativeAd(this, LibHelper
                            .a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzcyOTkxMDA0MzYAVQAhmKK3fwAA"));
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        initViews();

        if (task != null)
            task.cancel(true);
        task = new GameBoostLoadTask(this);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        ResourceReleaser.release();
        super.onDestroy();
    }

    private RelativeLayout nativeAdLayout;

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is set by the first load's doInBackground, so a resume before that finishes does
        // not start a second load.
        if (adapter != null) {
            // Games added or removed in AddGameActivity are saved in GameDatabase, so the grid is
            // loaded from it again.
            cancelTask();
            task = new GameBoostLoadTask(this);
            task.execute();
        }
    }

    private boolean adLoaded = false, purchased = false;

    /**
     * Only makes the ad layout visible; the null check covers a call before initViews has looked
     * the layout up.
     */
    public void showNativeAd() {
        if (purchased) return;
        if (!adLoaded) return;
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    private Context getActivityContext() {
        return this;
    }
}
