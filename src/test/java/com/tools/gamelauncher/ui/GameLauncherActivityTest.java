/*
 * Drives GameLauncherActivity and AddGameActivity through their own intents, with packages
 * installed in the shadow PackageManager and saved games in GameDatabase. setUp makes AsyncTask
 * and RxJava io work run on the calling thread, so each screen's loading finishes during setup
 * plus a main-looper idle. The add screen's RecyclerView is also measured and laid out so its row
 * views exist. In each grid checked here, the adapter ends with an "Add game" tile, and clicking
 * it opens the add screen. Choices made there reach the grid only after that screen is destroyed.
 * Other tests cover pruning of uninstalled saved games, a load overtaken by a reload, and
 * boost-then-launch with a shadow that records killed packages.
 */
package com.tools.gamelauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.gameboost.bean.GameItem;
import com.tools.gameboost.database.GameDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.AppItem;

/** The game grid and its add-game list, started by their Intents, on packages the test installs. */
@RunWith(RobolectricTestRunner.class)
public class GameLauncherActivityTest {

    /**
     * The application context whose package, app-ops and usage-stats shadows both screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread instead of a worker.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // RxJava plugin handlers are global, so they are reset after each test.
        RxJavaPlugins.reset();
    }

    /**
     * The label becomes the app name shown in tiles and rows. system sets FLAG_SYSTEM, which the
     * boost test uses to mark an app that must not be killed. Every app gets a blue icon and a
     * launcher entry for its package.
     */
    private void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after setup so the load's results, posted to the main looper, are in the adapter
     * before it returns.
     */
    private GameLauncherActivity startGrid() {
        GameLauncherActivity grid = Robolectric.buildActivity(GameLauncherActivity.class,
                new Intent(context, GameLauncherActivity.class)).setup().get();
        idle();
        return grid;
    }

    /**
     * Reads app names from the grid's adapter, including the trailing add tile.
     */
    private static List<String> tiles(GameLauncherActivity grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.gameAdapter.getCount(); i++) {
            names.add(((GameItem) grid.gameAdapter.getItem(i)).getAppName());
        }
        return names;
    }

    /**
     * Kept so the test can destroy the add screen, which is when the grid reloads.
     */
    private ActivityController<AddGameActivity> addScreen;

    private AddGameActivity startAddGame(GameLauncherActivity grid) {
        // The add tile is the last adapter position. The click passes no view, so only the
        // position and the listener matter.
        grid.gridView.performItemClick(null, grid.gameAdapter.getCount() - 1, 0);
        Intent next = shadowOf(grid).getNextStartedActivity();
        addScreen = Robolectric.buildActivity(AddGameActivity.class, next).setup();
        AddGameActivity add = addScreen.get();
        idle();
        // Lays out at 480 by 800 so findViewHolderForAdapterPosition returns holders for the
        // visible rows.
        add.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        add.recyclerView.layout(0, 0, 480, 800);
        return add;
    }

    /**
     * Appends "+" to the name of each checked app, so one list comparison checks both order and
     * selection.
     */
    private static List<String> rows(AddGameActivity add) {
        List<String> names = new ArrayList<>();
        for (AppItem item : add.adapter.items) {
            names.add(item.getName() + (item.isChecked() ? "+" : ""));
        }
        return names;
    }

    @Test
    public void addingTwoGamesAndRemovingOneLeavesTheRightGrid() {
        install("com.example.alpha", "Alpha Run", false);
        install("com.example.beta", "Beta Kart", false);
        install("com.example.gamma", "Gamma Chess", false);
        GameLauncherActivity grid = startGrid();
        // No saved games yet, so the grid holds only the add tile.
        assertEquals(Arrays.asList("Add game"), tiles(grid));

        AddGameActivity add = startAddGame(grid);
        assertEquals(Arrays.asList("Alpha Run", "Beta Kart", "Gamma Chess"), rows(add));
        // Tapping rows 0 and 2 checks Alpha Run and Gamma Chess and leaves Beta Kart alone.
        add.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        add.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // The grid reloads once, when the add screen closes: the saved games and one add tile.
        assertEquals(Arrays.asList("Add game"), tiles(grid));
        // Back then destroy; only after destroy and an idle does the grid show the two saved
        // games.
        add.onBackPressed();
        addScreen.destroy();
        idle();
        assertEquals(Arrays.asList("Alpha Run", "Gamma Chess", "Add game"), tiles(grid));
        // The header counts saved games, 2 here, and leaves out the add tile.
        assertEquals("My games (2)", ((TextView) grid.findViewById(R.id.tvGameList)).getText().toString());

        // A long press on Alpha offers "Remove game".
        View alphaTile = grid.gridView.getChildAt(0);
        // The long press is delivered straight to the grid's listener with position 0 and id 0.
        grid.gridView.getOnItemLongClickListener().onItemLongClick(grid.gridView, alphaTile, 0, 0);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Remove game", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Gamma Chess", "Add game"), tiles(grid));
        assertEquals("My games (1)", ((TextView) grid.findViewById(R.id.tvGameList)).getText().toString());
        // Removing from the grid also deletes the record, leaving only gamma saved.
        assertEquals(Arrays.asList("com.example.gamma"), new GameDatabase(context).getAllRecords());

        // Back in the list the saved game leads; the search keeps only matching names.
        add = startAddGame(grid);
        // Gamma Chess is already saved, so it comes first and checked; the others follow
        // unchecked.
        assertEquals(Arrays.asList("Gamma Chess+", "Alpha Run", "Beta Kart"), rows(add));
        Toolbar toolbar = add.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "KART" matches "Beta Kart" despite the different case. setQuery with false filters
        // without submitting.
        search.setQuery("KART", false);
        assertEquals(Arrays.asList("Beta Kart"), rows(add));
        // An empty query brings back the full list in its earlier order.
        search.setQuery("", false);
        assertEquals(Arrays.asList("Gamma Chess+", "Alpha Run", "Beta Kart"), rows(add));
    }

    @Test
    public void savedGameNoLongerInstalledLeavesTheStore() {
        install("com.example.alpha", "Alpha Run", false);
        GameDatabase games = new GameDatabase(context);
        games.insertRecord("com.example.gone");
        // "gone" has no installed package, so loading skips it and deletes its record.
        games.insertRecord("com.example.alpha");
        GameLauncherActivity grid = startGrid();
        assertEquals(Arrays.asList("Alpha Run", "Add game"), tiles(grid));
        assertEquals(Arrays.asList("com.example.alpha"), games.getAllRecords());
    }

    @Test
    public void aLoadCancelledByAReloadAddsNoSecondAddTile() {
        // A load still in its background step when the grid reloads used to append its add tile
        // to the reload's list, so the grid showed "Add game" twice.
        GameLauncherActivity grid = startGrid();
        // A load task built by hand and made the grid's current task stands for a load already
        // under way.
        GameLauncherActivity.MyAsyncTask stale = new GameLauncherActivity.MyAsyncTask(grid);
        grid.asyncTask = stale;
        stale.onPreExecute();
        // The reload starts while the stale task is between its pre-execute and background steps,
        // and the stale background step then runs after it.
        grid.loadOverLay();
        stale.doInBackground();
        idle();
        // After the looper drains, the grid holds a single add tile and nothing from the stale
        // task.
        assertEquals(Arrays.asList("Add game"), tiles(grid));
    }

    /** Keeps every package whose background processes were killed. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it persists between tests; each user clears it first.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    @Test
    @Config(shadows = KillRecorder.class)
    public void boostKillsOnlyOtherRecentUserAppsThenLaunchesTheGame() throws Exception {
        KillRecorder.killed.clear();
        install("com.example.chat", "Chat", false);
        install("com.example.game", "Game", false);
        // A system app (FLAG_SYSTEM), used recently like the others, which the boost must leave
        // alone.
        install("com.example.sysui", "System UI", true);
        // Grants the usage-stats app op to this app's uid and package, so the boost can read
        // recent usage.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        // Each app was last used a minute ago after 60 s in the foreground, so all three count as
        // recent.
        for (String pkg : new String[]{"com.example.chat", "com.example.game", "com.example.sysui"}) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 600_000).setLastTimeStamp(now - 60_000)
                    .setLastTimeUsed(now - 60_000).setTotalTimeInForeground(60_000).build());
        }
        new GameDatabase(context).insertRecord("com.example.game");
        GameLauncherActivity grid = startGrid();

        // The only saved game sits at position 0, ahead of the add tile.
        grid.gridView.performItemClick(grid.gridView.getChildAt(0), 0, 0);
        Intent launched = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time until
        // the launch intent appears.
        for (int i = 0; i < 100 && launched == null; i++) {
            Thread.sleep(50);
            idle();
            launched = shadowOf(grid).getNextStartedActivity();
        }
        assertNotNull(launched);
        assertEquals("com.example.game", launched.getPackage());
        assertEquals("100%", ((TextView) grid.findViewById(R.id.tvProgress)).getText().toString());
        // Only chat is killed: sysui is a system app and the game is the one being launched.
        assertEquals(Arrays.asList("com.example.chat"), KillRecorder.killed);
        // The grid's main view is visible again after the boost.
        assertTrue(grid.nsMainView.getVisibility() == View.VISIBLE);
    }
}
