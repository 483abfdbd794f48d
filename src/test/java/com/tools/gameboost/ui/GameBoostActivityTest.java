/*
 * Installs packages, grants usage access and records killed packages with OldBoostKit helpers,
 * with its KillRecorder shadow set on the class. Games get a launcher entry from installGame; the
 * chat app gets no launcher entry from this test. Saved games go into GameDatabase before the
 * activity starts, and AsyncTask and RxJava io work are redirected to run at once on the calling
 * thread. The test checks that an uninstalled saved game is pruned, that the grid reloads on
 * resume after AddGameActivity, removal through a long-press popup, and the boost that kills
 * another recent app before launching the game.
 */
package com.tools.gameboost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.gameboost.bean.GameItem;
import com.tools.gameboost.database.GameDatabase;
import com.tools.gamelauncher.ui.AddGameActivity;
import com.tools.phoneboost.OldBoostKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The older game booster: the saved games, adding, removing, boost then launch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldBoostKit.KillRecorder.class)
public class GameBoostActivityTest {

    /**
     * The same application the activity uses, so package, usage-stats and popup shadows set here
     * are the ones it sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Besides installing, registers a resolve entry for a MAIN/LAUNCHER intent limited to the
     * package, so a launcher query for it finds pkg.MainActivity and a launch intent can be built.
     */
    private void installGame(String pkg) {
        OldBoostKit.install(app, pkg, false);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * Reads tiles through the adapter in grid order, by package name.
     */
    private static List<String> tiles(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((GameItem) grid.getAdapter().getItem(i)).getPackageName());
        }
        return names;
    }

    @Test
    public void gridOfSavedGamesAddRemoveThenBoostAndLaunch() throws Exception {
        // AsyncTask background steps now run inline, so loading finishes during setup and the
        // later looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // killed is static and shared across tests, so it is emptied before this test relies on
        // its contents.
        OldBoostKit.KillRecorder.killed.clear();
        OldBoostKit.usageAccess(app, true);
        installGame("com.example.game");
        installGame("com.example.race");
        OldBoostKit.install(app, "com.example.chat", false);
        // Chat and game get daily usage spanning the last ten minutes (600000 ms). Race has no
        // usage record, so it is not a recent app.
        long now = System.currentTimeMillis();
        for (String pkg : new String[]{"com.example.chat", "com.example.game"}) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                            .setFirstTimeStamp(now - 600_000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        }
        GameDatabase games = new GameDatabase(app);
        // "gone" is saved but never installed, so loading must drop it.
        games.insertRecord("com.example.gone");
        games.insertRecord("com.example.game");

        ActivityController<GameBoostActivity> controller = Robolectric.buildActivity(GameBoostActivity.class,
                new Intent(app, GameBoostActivity.class)).setup();
        GameBoostActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridView);
        // A saved game that is no longer installed leaves the store.
        assertEquals(List.of("com.example.game"), tiles(grid));
        // The pruning also removes the record from the database, not only from the grid.
        assertEquals(List.of("com.example.game"), games.getAllRecords());

        // Adding goes through the game launcher's add-game list; back here the grid shows its choice.
        activity.findViewById(R.id.ivAddGame).performClick();
        assertEquals(AddGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Stands in for the choice made on AddGameActivity by writing race straight into the
        // database. The pause and resume that follow make the grid reload.
        games.insertRecord("com.example.race");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.game", "com.example.race"), tiles(grid));

        // A long press offers "Remove game".
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        // The long press shows a popup window whose first child is the remove entry.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(R.string.remove_game), ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals(List.of("com.example.game"), tiles(grid));
        // Removal updates the grid and the stored records together.
        assertEquals(List.of("com.example.game"), games.getAllRecords());

        // The click that ends a long press is skipped; the next one boosts, counts to 100 % and launches.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Polls up to 100 times, 50 ms apart (about 5 s), draining the main looper each time until
        // the boost has started an activity.
        Intent launched = null;
        for (int i = 0; i < 100 && launched == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            launched = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(launched);
        // The launch intent names the game's package.
        assertEquals("com.example.game", launched.getPackage());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        // Only chat is killed. The game is the one being launched, and race has no usage record.
        assertEquals(List.of("com.example.chat"), OldBoostKit.KillRecorder.killed);
    }
}
