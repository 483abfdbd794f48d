/*
 * Lists the games stored in the launcher's database as a grid ending in an "add game" tile, and
 * launches a chosen game after a short percentage animation. loadOverLay starts MyAsyncTask. On a
 * worker thread it reads the stored package names, removes uninstalled ones from the database, and
 * builds the GameItem list and adapter. Its onPostExecute binds the adapter and refreshes the
 * count label. Long-pressing a game tile opens a one-item QuickAction menu that removes it;
 * tapping the add tile opens AddGameActivity, and tapping a game runs launchGame. An
 * AFTER_GAME_ADDED event reloads the whole list.
 */
package com.tools.gamelauncher.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.tools.gameboost.adapter.LoadGameAdapter;
import com.tools.gameboost.bean.GameItem;
import com.tools.gameboost.database.GameDatabase;
import com.tools.gameboost.utility.RxGameBoost;
import com.tools.gamelauncher.widget.ExpandableHeightGridView;
import com.tooltip.quickaction.ActionItem;
import com.tooltip.quickaction.QuickAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.VaultLifecycleCallback;
import unnamed.BaseActivity;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.ItemClickListener;
import unnamed.ResourceReleaser;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.EventType;
import unnamed.AdManager;

public class GameLauncherActivity extends BaseActivity implements ItemClickListener {

    /**
     * Filled by the background task: game tiles in database order, followed by one type-1 add tile
     * when the task completes.
     */
    public List<GameItem> games;
    /**
     * Set by a long-press on a game tile so that the next tap skips its action; the tap handler
     * and the menu's dismiss listener clear it.
     */
    public boolean isClickItem = false;
    /**
     * Index of the last long-pressed tile, read later by deleteGame when the menu item is chosen.
     */
    public int position;
    public QuickAction menuDialog;

    public GameDatabase gameRepo;
    public LoadGameAdapter gameAdapter;
    public Disposable callback;
    public ExpandableHeightGridView gridView;
    public TextView tvGameList;
    public ImageView ivGameAnimation;
    public RelativeLayout layoutAd;
    public RelativeLayout rlAnimation;
    public NestedScrollView nsMainView;
    /**
     * The load currently running; it is cancelled before a new one starts and in onDestroy.
     */
    public AsyncTask<Void, Void, Void> asyncTask;
    /**
     * Counter written by the launch thread, stepping from 0 to 101.
     */
    public int percent = 0;
    public boolean isProPurchased = false, isAdEnabled = false;

    @Override
    public void onEvent(EventType eventType, Object eventData) {
        // Reloads only after a load has built an adapter, so an event arriving before the first
        // load finishes is ignored.
        if (eventType == EventType.AFTER_GAME_ADDED && gameAdapter != null)
            loadOverLay();
    }

    /**
     * Static, and holds only a weak reference, so a pending load does not keep a closed activity
     * alive; each callback returns early once the activity is gone or finishing.
     */
    public static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<GameLauncherActivity> activityReference;

        public MyAsyncTask(GameLauncherActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            GameLauncherActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Runs on the UI thread before doInBackground, so the worker always appends to a
            // fresh, empty list.
            activity.games = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... params) {
            GameLauncherActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            // The database helper is created here and kept on the activity; deleteGame uses it, so
            // removal depends on a load having reached this line.
            activity.gameRepo = new GameDatabase(activity);
            ArrayList<String> gameList = activity.gameRepo.getAllRecords();
            if (gameList != null && gameList.size() > 0) {
                for (String packageName : gameList) {
                    // When loadOverLay or onDestroy cancels the task, the loop stops between
                    // packages, and the task returns before the add tile below is appended.
                    if (isCancelled()) {
                        break;
                    }
                    // Packages that are no longer installed are dropped from the database. For
                    // example, records [a, b] with b uninstalled give tiles [a, add] and delete
                    // b's record.
                    if (DeviceUtils.isPackageInstalled(activity, packageName)) {
                        activity.games.add(new GameItem(DeviceUtils.getAppLabel(activity, packageName),
                                packageName, DeviceUtils.getAppIcon(activity, packageName), 0));
                    } else {
                        activity.gameRepo.deleteRecord(packageName);
                    }
                }
            }
            // Checked again after the loop, so a cancelled load never appends the add tile or
            // replaces the adapter.
            if (isCancelled()) {
                return null;
            }
            // Type 1 marks the add tile and type 0 marks a game; both click handlers branch on
            // this value.
            GameItem gameModel = new GameItem(activity.getString(R.string.add_game), "", null, 1);
            activity.games.add(gameModel);
            activity.gameAdapter = new LoadGameAdapter(activity, R.layout.activity_game_assist_grid, activity.games);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            GameLauncherActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Shows tvEmpty and registers it as the grid's empty view when no tiles were
            // collected.
            if (activity.games == null || activity.games.size() <= 0) {
                View tvEmpty = activity.findViewById(R.id.tvEmpty);
                tvEmpty.setVisibility(View.VISIBLE);
                activity.gridView.setEmptyView(tvEmpty);
            }
            // Called before the adapter is bound; it reads gameAdapter, which doInBackground has
            // already replaced.
            activity.updateGameList();
            activity.gridView.setAdapter(activity.gameAdapter);
            activity.gridView.setExpanded(true);
            activity.gridView.setFocusable(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_assist);

        // The returned Disposable is kept so that onDestroy can end the event registration.
        callback = EventBus.getInstance().register(new VaultLifecycleCallback(this));

        isProPurchased = App.updatePremiumActive();
        // The && chain sets isAdEnabled only when the user is not premium and the network is up;
        // otherwise the flag stays false and no native ad is requested.
        if (!isProPurchased && DeviceUtils.isNetworkConnected(this) && (isAdEnabled = LibHelper.b())) {
            AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzcyOTkxMDA0MzYAVQAhmKK3fwAA"));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        initViews();
        loadOverLay();
    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        // Cancelling makes doInBackground stop at its next isCancelled check.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if (callback != null) {
            callback.dispose();
        }
        super.onDestroy();
    }

    public final void initViews() {
        // Id 1 is the only action in the long-press menu; choosing it calls deleteGame.
        ActionItem menuItem = new ActionItem(1, getString(R.string.remove_game));

        menuDialog = new QuickAction(this, 0);
        menuDialog.setColorRes(R.color.default_light_one);
        menuDialog.setTextColorRes(R.color.bottom_tab_selected);
        menuDialog.setTextColor(Color.parseColor("#ffffff"));
        menuDialog.addActionItem(menuItem);
        menuDialog.setOnActionItemClickListener(this::deleteGame);
        menuDialog.setOnDismissListener(this::resetClickFlag);
        tvGameList = findViewById(R.id.tvGameList);
        ivGameAnimation = findViewById(R.id.ivGameAnimation);
        layoutAd = findViewById(R.id.rlNativeAd);
        rlAnimation = findViewById(R.id.rlAnimation);
        nsMainView = findViewById(R.id.nsMainView);
        gridView = findViewById(R.id.gridView);

        gridView.setOnItemLongClickListener((adapter, view, position, arg) -> onGameLongClick(adapter, view, position, arg));
        gridView.setOnItemClickListener((adapter, view, position, arg) -> onGameClick(adapter, view, position, arg));
        ViewCompat.setNestedScrollingEnabled(gridView, true);
        updateGameList();
    }

    /**
     * Records the position and shows the remove menu only for game tiles. For the add tile it
     * clears the flag at once, so a later tap still opens AddGameActivity. It returns false,
     * leaving the event unconsumed.
     */
    private boolean onGameLongClick(AdapterView<?> adapter, View v, int position, long arg) {
        Log.e("OnItemLongClickListener", "true");
        if (!isClickItem) {
            isClickItem = true;
            this.position = position;
            if (((GameItem) gameAdapter.getItem(position)).getType() == 0) {
                menuDialog.show(v);
            } else {
                isClickItem = false;
            }
        }
        return false;
    }

    /**
     * While isClickItem is set, the tap does nothing and the flag is cleared at the end. Otherwise
     * a game tap swaps the scroll view for the animation layout showing the game's icon, then
     * hands the package to launchGame.
     */
    private void onGameClick(AdapterView<?> adapter, View v, int position, long arg) {
        Log.e("OnItemClickListener", "true");
        if (!isClickItem) {
            isClickItem = false;
            if (((GameItem) gameAdapter.getItem(position)).getType() == 1) {
                startActivity(new Intent(resolveContext(), AddGameActivity.class));
            } else {
                ivGameAnimation.setImageDrawable(((GameItem) gameAdapter.getItem(position)).getAppIcon());
                nsMainView.setVisibility(View.GONE);
                rlAnimation.setVisibility(View.VISIBLE);
                menuDialog.dismiss();
                launchGame(((GameItem) gameAdapter.getItem(position)).getPackageName());
            }//Open Game
        }
        isClickItem = false;
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void resetClickFlag() {
        isClickItem = false;
    }

    /**
     * Uses the position saved by the last long-press to remove the record from the database and
     * the tile from games, then refreshes the grid and the count label.
     */
    private void deleteGame(ActionItem item) {
        //Quitamos item de adapter y BD
        GameItem gameModel = (GameItem) gameAdapter.getItem(position);// Vamos al item seleccionado
        gameRepo.deleteRecord(gameModel.getPackageName());
        games.remove(position);
        gameAdapter.notifyDataSetChanged();
        updateGameList();
    }

    public final void loadOverLay() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    /**
     * When the package has no launch intent, a toast is shown and the grid view is restored.
     * Otherwise a boost starts and a thread sleeps 10 ms per step from 0 to 100, about one second
     * and 101 label updates, before starting the game on the UI thread.
     */
    public final void launchGame(String namePackage) {
        try {
            final Intent parentIntent = getPackageManager().getLaunchIntentForPackage(namePackage);
            if (parentIntent == null) {
                Toast.makeText(this, getString(R.string.no_ui), Toast.LENGTH_SHORT).show();
                nsMainView.setVisibility(View.VISIBLE);
                rlAnimation.setVisibility(View.GONE);

            } else {
                new RxGameBoost().startGameBoost(resolveContext(), namePackage);
                final TextView textView = findViewById(R.id.tvProgress);
                Thread nt = new Thread(() -> {
                    percent = 0;
                    while (percent <= 100) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (percent <= 100) {
                            // The value is copied because percent keeps changing before the posted
                            // runnable runs.
                            final int shown = percent;
                            runOnUiThread(() -> showProgressPercent(textView, shown));
                        }
                        percent++;
                    }
                    runOnUiThread(() -> startIntentAndRestore(parentIntent));
                });
                nt.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressPercent(TextView textView, int percent) {
        textView.setText(percent + "%");
    }

    /**
     * A failure to start the activity is caught, so the grid view is restored either way.
     */
    private void startIntentAndRestore(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nsMainView.setVisibility(View.VISIBLE);
        rlAnimation.setVisibility(View.GONE);
    }


    /**
     * Subtracts one for the add tile: three games plus the add tile give 4 - 1 = 3. It shows 0
     * before any adapter exists.
     */
    public final void updateGameList() {
        int count = 0;
        if (gameAdapter != null) {
            count = gameAdapter.getCount() - 1;
        }
        tvGameList.setText(getString(R.string.game_list, count));
    }

    public void showAdIfReady() {
        // The ad container is shown only when the user is not premium and the ad flag was set in
        // onCreate.
        if (!isProPurchased && isAdEnabled && layoutAd != null) {
            layoutAd.setVisibility(View.VISIBLE);
        }
    }

    public final Context resolveContext() {
        return this;
    }
}
