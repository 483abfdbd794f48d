/*
 * Robolectric tests for BrowserActivity that drive it through its package-visible views and the
 * ShadowWebView instead of real network loads. Each test clears BrowserPreference's static
 * instance; start() then builds the activity and fires the page-load client callbacks once. go()
 * types into the address field, sends IME_ACTION_GO and returns the URL last given to the WebView.
 * Popup menus are found by searching the window manager's views for a ListView and are clicked
 * through that list's adapter. Timed steps, such as the wipe animation and the splash delay, are
 * checked by advancing the main looper by exact durations.
 */
package com.tools.privatebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.privatebrowser.utility.BrowserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The private browser, started by its Intent: address bar, desktop view, wipe on close, shortcut. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The preference holder keeps the first context it is given; each test has a new app. */
    @Before
    public void forgetPreferenceHolder() throws Exception {
        // Setting the static field to null makes the next getInstance call build a new holder with
        // this test's context.
        Field instance = BrowserPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class)).setup().get();
        // Loads run the page client callbacks, as a loaded page would.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();
        return activity;
    }

    /** Types into the address field and presses Go; returns the URL the page view was given. */
    private static String go(BrowserActivity activity, String typed) {
        activity.searchInput.setText(typed);
        // onEditorAction takes the same path as the keyboard's Go key; idle() lets any posted load
        // run before the last URL is read.
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the popup menu from {@code anchor} and returns its shown items. */
    private static List<MenuItem> popupItems(BrowserActivity activity, View anchor, List<ListView> list) {
        // The click opens the popup as its own window, and idling lets that window attach before
        // the views are searched.
        anchor.performClick();
        idle();
        // Each window root is searched, and every ListView found is added to the caller's list so
        // choose() can click the same list afterwards.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView found = findList(root);
            if (found != null) {
                list.add(found);
            }
        }
        // The last list found is taken as the popup that was just opened.
        ListView shown = list.get(list.size() - 1);
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            // The adapter's items are the popup's MenuItems, and callers match on their ids.
            items.add((MenuItem) shown.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Depth-first search that returns the first ListView under view, or null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the popup item {@code id} as a tap on it would. */
    private static void choose(BrowserActivity activity, View anchor, int id) {
        List<ListView> lists = new ArrayList<>();
        List<MenuItem> items = popupItems(activity, anchor, lists);
        ListView list = lists.get(lists.size() - 1);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == id) {
                // performItemClick with a null view calls the list's item click listener with the
                // row's position and id, as a tap would.
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Reaching here means id is not among the shown items, and the calling test fails.
        throw new AssertionError("no such item in the popup menu");
    }

    /**
     * Opens the popup afresh with a throwaway list and reports whether any item has the given id.
     */
    private static boolean shows(BrowserActivity activity, View anchor, int id) {
        for (MenuItem item : popupItems(activity, anchor, new ArrayList<>())) {
            if (item.getItemId() == id) {
                return true;
            }
        }
        return false;
    }

    private static int drawableOf(android.widget.ImageView view) {
        // Returns the resource the drawable was created from, so icons are compared by resource
        // id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theSearchCardOpensThePageViewAndATypedAddressLoads() {
        BrowserActivity activity = start();
        // Before the search card is tapped the toolbar panel is shown and the browser controls are
        // hidden; the tap swaps the two.
        assertEquals(View.VISIBLE, activity.toolbarPanel.getVisibility());
        assertEquals(View.GONE, activity.browserControls.getVisibility());

        activity.cardViewPanel.performClick();
        assertEquals(View.GONE, activity.toolbarPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.browserControls.getVisibility());
        assertEquals("http://127.0.0.1:8080/page", go(activity, "127.0.0.1:8080/page"));
        assertEquals("http://127.0.0.1:8080/page", activity.searchInput.getText().toString());
    }

    @Test
    public void anAddressLoadsAsTypedAHostIsGuessedAndAnythingElseIsSearched() {
        BrowserActivity activity = start();
        activity.cardViewPanel.performClick();

        // Surrounding spaces are trimmed and a full URL loads unchanged.
        assertEquals("http://127.0.0.1:8080/a?b=c", go(activity, "  http://127.0.0.1:8080/a?b=c "));
        assertEquals("http://127.0.0.1/", go(activity, "127.0.0.1"));
        // Text with spaces goes to the search URL with the query percent-encoded: each space
        // becomes %20 and & becomes %26.
        assertEquals("https://www.google.com/search?q=private%20tabs%20%26%20more",
                go(activity, "private tabs & more"));
        // A single word with no dot is searched rather than loaded, and so is dotted text that
        // contains a space.
        assertEquals("https://www.google.com/search?q=localhost", go(activity, "localhost"));
        assertEquals("https://www.google.com/search?q=a.b%20c", go(activity, "a.b c"));

        // A blank field loads nothing and shows the current page's address again.
        int loads = shadowOf(activity.webView).getReloadInvocations();
        // The reload count and last URL are noted first, so the test can show that a blank entry
        // changes neither.
        String before = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(before, go(activity, "   "));
        assertEquals(activity.webView.getUrl(), activity.searchInput.getText().toString());
        assertEquals(loads, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void httpsShowsThePadlockWhosePopupTogglesAndTheButtonStopsWhileLoading() {
        BrowserActivity activity = start();
        activity.cardViewPanel.performClick();
        go(activity, "https://127.0.0.1:8443/");
        // An https page gives the certificate button the lock icon, and each click on it shows or
        // hides popupLayout in turn.
        assertEquals(R.drawable.ic_pb_baseline_lock_24, drawableOf(activity.certificateButton));
        activity.certificateButton.performClick();
        assertEquals(View.VISIBLE, activity.popupLayout.getVisibility());
        activity.certificateButton.performClick();
        assertEquals(View.GONE, activity.popupLayout.getVisibility());

        go(activity, "http://127.0.0.1:8080/");
        // Over http the icon changes to the web icon and tv2, the line for a secure connection, is
        // hidden.
        assertEquals(R.drawable.ic_pb_web, drawableOf(activity.certificateButton));
        assertEquals(View.GONE, activity.findViewById(R.id.tv2).getVisibility());
        // Back on https, the padlock's popup says the connection is secure again.
        go(activity, "https://127.0.0.1:8443/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv2).getVisibility());

        ShadowWebView page = shadowOf(activity.webView);
        // Progress below 100 shows the progress bar and turns the refresh button into a cancel
        // icon; 100 hides the bar and brings back the reload icon.
        page.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(R.drawable.ic_pb_cancel, drawableOf(activity.refreshButton));
        page.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(R.drawable.ic_pb_reload, drawableOf(activity.refreshButton));

        // With the address field empty the padlock opens nothing.
        activity.searchInput.setText("");
        activity.certificateButton.performClick();
        assertEquals(View.GONE, activity.popupLayout.getVisibility());
    }

    @Test
    public void fullScreenVideoHidesTheTopBarUntilItEnds() {
        BrowserActivity activity = start();
        View video = new View(activity);
        // Calling the chrome client directly puts the given view into fullScreenContainer, hides
        // the top bar and sets fullScreenActive; onHideCustomView undoes all three.
        shadowOf(activity.webView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.GONE, activity.topBarContainer.getVisibility());
        assertEquals(video, activity.fullScreenContainer.getChildAt(0));
        assertTrue(activity.fullScreenActive);

        shadowOf(activity.webView).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, activity.topBarContainer.getVisibility());
        assertEquals(0, activity.fullScreenContainer.getChildCount());
        assertFalse(activity.fullScreenActive);
    }

    /** Sends a one-finger swipe from {@code fromY} to {@code toY} over the page view. */
    private static void swipe(BrowserActivity activity, float fromY, float toY) {
        // The three events share the down time t, are 10 ms apart at x = 100, and the move lies
        // halfway between the two y values.
        long t = SystemClock.uptimeMillis();
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void aSwipeUpHidesTheTopBarAndASwipeDownBringsItBack() {
        BrowserActivity activity = start();
        activity.cardViewPanel.performClick();
        go(activity, "http://127.0.0.1:8080/");
        // From 600 to 300 is a 300 px upward swipe that hides the bar; 300 to 600 shows it again;
        // 300 to 190, only 110 px up, still hides it.
        swipe(activity, 600, 300);
        assertEquals(View.GONE, activity.topBarContainer.getVisibility());
        swipe(activity, 300, 600);
        assertEquals(View.VISIBLE, activity.topBarContainer.getVisibility());
        swipe(activity, 300, 190);
        assertEquals(View.GONE, activity.topBarContainer.getVisibility());
        // A new page shows the bar again.
        go(activity, "http://127.0.0.1:8080/next");
        assertEquals(View.VISIBLE, activity.topBarContainer.getVisibility());
    }

    @Test
    public void desktopViewSwitchesTheUserAgentIsKeptAndIsOfferedOnlyOnAPage() {
        BrowserActivity activity = start();
        // The default agent contains both Android and Mobile, and on the start panel the settings
        // popup does not list desktop view.
        String mobile = activity.webView.getSettings().getUserAgentString();
        assertTrue(mobile.contains("Android") && mobile.contains("Mobile"));
        assertFalse(shows(activity, activity.settingsButton, R.id.action_desktop_view));

        activity.cardViewPanel.performClick();
        go(activity, "http://127.0.0.1:8080/");
        choose(activity, activity.menuButton, R.id.action_desktop_view);
        String desktop = activity.webView.getSettings().getUserAgentString();
        // In desktop view the words Mobile and Android appear reversed in the agent string. Wide
        // viewport and overview mode are turned on, the page reloads once, and desktop_site is
        // stored as true.
        assertEquals(mobile.replace("Mobile", "eliboM").replace("Android", "diordnA"), desktop);
        assertTrue(activity.webView.getSettings().getUseWideViewPort());
        assertTrue(activity.webView.getSettings().getLoadWithOverviewMode());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(app.getSharedPreferences("com.arytan.browser", Context.MODE_PRIVATE)
                .getBoolean("desktop_site", false));

        // A new window starts in desktop view; switching it off restores the original agent.
        BrowserActivity next = start();
        // A new activity reads desktop_site when it starts, so it begins with the desktop agent;
        // choosing desktop view again restores the mobile string exactly.
        assertEquals(desktop, next.webView.getSettings().getUserAgentString());
        next.cardViewPanel.performClick();
        go(next, "http://127.0.0.1:8080/");
        choose(next, next.menuButton, R.id.action_desktop_view);
        assertEquals(mobile, next.webView.getSettings().getUserAgentString());
        assertFalse(next.webView.getSettings().getUseWideViewPort());
    }

    @Test
    public void backPastTheStartWipesTheDataShowsTheCheckAndLeaves() {
        // The cookie is set first so the test can prove that the wipe removes it.
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080/", "session=1");
        BrowserActivity activity = start();

        // Back with no history left clears the WebView cache including disk files, removes cookies
        // and shows the animation panel with checkView checked.
        activity.onBackPressed();
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(shadowOf(activity.webView).didClearCacheIncludeDiskFiles());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:8080/"));
        assertEquals(View.VISIBLE, activity.animationPanel.getVisibility());
        assertTrue(activity.checkView.checked);

        // After 1500 ms the cleaned message shows while the activity is still running; after 1000
        // ms more, 2500 ms in all, it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(app.getString(R.string.browser_data_cleaned), activity.cleanedMessage.getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackThenHomeOnceAndOnlyThenWipes() {
        BrowserActivity activity = start();
        activity.cardViewPanel.performClick();
        go(activity, "http://127.0.0.1:8080/a");

        // With history, back calls goBack once. Without history, back loads about:blank, clears
        // the history and returns to the start panel without wiping. Only a third back wipes.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        idle();
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
        assertEquals(View.VISIBLE, activity.toolbarPanel.getVisibility());
        assertEquals(View.GONE, activity.browserControls.getVisibility());
        assertFalse(shadowOf(activity.webView).wasClearCacheCalled());

        activity.onBackPressed();
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertEquals(View.VISIBLE, activity.animationPanel.getVisibility());
    }

    @Test
    public void closeWindowWipesAndLeavesFromAPage() {
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080/", "session=1");
        BrowserActivity activity = start();
        activity.cardViewPanel.performClick();
        go(activity, "http://127.0.0.1:8080/");

        // Close window in the page menu wipes cookies and cache at once, and the activity is
        // finishing by 2500 ms.
        choose(activity, activity.menuButton, R.id.action_close_window);
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:8080/"));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addShortcutPinsTheSplashWhichOpensTheBrowserAfterASecond() {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        BrowserActivity activity = start();
        // Add shortcut pins exactly one shortcut, with id #2 and the private browser label, and
        // its intent targets BrowserSplashActivity.
        choose(activity, activity.settingsButton, R.id.action_add_shortcut);

        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("#2", pinned.get(0).getId());
        assertEquals(app.getString(R.string.private_browser), pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(BrowserSplashActivity.class.getName(), shortcut.getComponent().getClassName());

        // created marks the splash start. Idling to created + 999 ms starts nothing, and one more
        // millisecond starts BrowserActivity and finishes the splash, so the delay is exactly 1000
        // ms.
        long created = SystemClock.uptimeMillis();
        BrowserSplashActivity splash = Robolectric.buildActivity(BrowserSplashActivity.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutLauncherSupportNoShortcutIsPinned() {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // When pinning is reported as unsupported, Add shortcut pins nothing and the activity
        // keeps running.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        BrowserActivity activity = start();
        choose(activity, activity.settingsButton, R.id.action_add_shortcut);
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
