/*
 * Runs a single-WebView private browser screen. A start panel of shortcut tiles and an address bar
 * lead to navigateTo, which swaps the panel for the browser controls and loads a URL. The WebView
 * clients keep the address text, the progress and reload icon, the padlock and fullscreen video
 * state in sync. Back presses step through page history, then a one-time about:blank reset to the
 * panel, then the exit path. Leaving through back or the close-window menu item runs
 * showCleanupAnimation, which wipes cache, cookies and web storage and, after timed delays, hands
 * off to AdCloseRunnable and exitWithAd.
 */
package com.tools.privatebrowser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.tools.privatebrowser.utility.BrowserPreference;
import com.tools.privatebrowser.utility.Utility;
import com.tools.privatebrowser.view.CheckView;
import com.tools.privatebrowser.view.CustomWebView;

import java.util.Objects;

import unnamed.AdCounter;
import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {

    public ImageButton certificateButton, refreshButton, clearSearchButton, menuButton;
    public TextView cleanedMessage;
    public TextInputEditText searchInput;
    public CustomWebView webView;
    public ProgressBar progressBar;
    public AppCompatImageButton settingsButton, certificatePanelButton, refreshPanelButton;
    public MaterialCardView cardViewPanel;
    public CheckView checkView;
    public FrameLayout topBarContainer, fullScreenContainer;

    public LinearLayout googleLayout, facebookLayout, youtubeLayout, twitterLayout, gmailLayout, amazonLayout, yahooLayout, wikipediaLayout;
    public RelativeLayout toolbarPanel, browserControls, popupLayout;

    public Toolbar toolbar;
    /**
     * popupVisible mirrors the security popup's visibility; blankPageShown and hasNavigated decide
     * what onBackPressed does; desktopMode is reloaded from preferences by updateUserAgent;
     * fullScreenActive is true only while a WebChromeClient custom view is shown.
     */
    public boolean popupVisible, desktopMode, blankPageShown = false, hasNavigated = false, fullScreenActive;
    public LinearLayout animationPanel;
    public BrowserPreference userAgentPrefs;

    public CardView adCard;
    public boolean isPremium;
    public boolean adsEnabled;

    @Override
    public void onBackPressed() {
        // While the address bar is focused, the first back press only drops focus, which also
        // restores the current URL text through onSearchFocusChanged.
        if (searchInput.hasFocus()) {
            searchInput.clearFocus();
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                hideBrowserControls();
                showToolbarAndPanel();
            }
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (!blankPageShown && hasNavigated) {
            webView.loadUrl("about:blank");
            searchInput.setText("");
            hideBrowserControls();
            showToolbarAndPanel();
            blankPageShown = true;
        } else if (!blankPageShown && !hasNavigated) {
            showCleanupAnimation();
        } else if (blankPageShown) {
            showCleanupAnimation();
        }
    }

    // Set browser view
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        // Ads are requested only for non-premium users with a network connection; otherwise
        // adsEnabled keeps its default false, which also disables showAdCard, hideAdCard and the
        // interstitial in exitWithAd.
        isPremium = App.updatePremiumActive();
        if (!isPremium && DeviceUtils.isNetworkConnected(this)) {
            adsEnabled = LibHelper.b();
            if (adsEnabled) {
                // The ad unit identifiers are passed through LibHelper.a rather than used as
                // literals.
                AdManager.getInstance().loadNativeAd(
                        this,
                        LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2Lzg2NTA5NDk2NjEAQ18AAAAAAAAA")
                );
                AdManager.getInstance().loadInterstitialAd(
                        this,
                        LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2Lzc4MTgzMTE3NzIAVQAAAAAAAAAA")
                );
            }
        }

        adCard = findViewById(R.id.llCardViewAd);

        animationPanel = findViewById(R.id.llAnimationPanel);
        checkView = findViewById(R.id.checkView);
        cleanedMessage = findViewById(R.id.tvCleanedMessage);
        toolbar = findViewById(R.id.toolBarPanel);
        toolbarPanel = findViewById(R.id.rlPanel);
        settingsButton = findViewById(R.id.ibSettingPanel);
        settingsButton.setOnClickListener(this);
        browserControls = findViewById(R.id.rlBrowserControls);
        popupLayout = findViewById(R.id.llPopup);
        certificateButton = findViewById(R.id.ibCertificate);
        certificateButton.setOnClickListener(this);
        webView = findViewById(R.id.webView);
        topBarContainer = findViewById(R.id.topBarContainer);
        fullScreenContainer = findViewById(R.id.fullScreenContainer);
        clearSearchButton = findViewById(R.id.ibClearSearchText);
        clearSearchButton.setOnClickListener(this);
        refreshButton = findViewById(R.id.ibRefresh);
        refreshButton.setOnClickListener(this);
        searchInput = findViewById(R.id.etSearchInput);
        progressBar = findViewById(R.id.progressBar);
        menuButton = findViewById(R.id.ibMenu);
        menuButton.setOnClickListener(this);
        cardViewPanel = findViewById(R.id.mCardViewPanel);
        cardViewPanel.setOnClickListener(this);
        certificatePanelButton = findViewById(R.id.ibCertificatePanel);
        certificatePanelButton.setOnClickListener(this);
        refreshPanelButton = findViewById(R.id.ibRefreshPanel);
        refreshPanelButton.setOnClickListener(this);

        googleLayout = findViewById(R.id.llGoogle);
        googleLayout.setOnClickListener(this);
        facebookLayout = findViewById(R.id.llFacebook);
        facebookLayout.setOnClickListener(this);
        youtubeLayout = findViewById(R.id.llYoutube);
        youtubeLayout.setOnClickListener(this);
        twitterLayout = findViewById(R.id.llTwitter);
        twitterLayout.setOnClickListener(this);
        gmailLayout = findViewById(R.id.llGmail);
        gmailLayout.setOnClickListener(this);
        amazonLayout = findViewById(R.id.llAmazon);
        amazonLayout.setOnClickListener(this);
        yahooLayout = findViewById(R.id.llYahoo);
        yahooLayout.setOnClickListener(this);
        wikipediaLayout = findViewById(R.id.llWikipedia);
        wikipediaLayout.setOnClickListener(this);

        // WebView initialization
        userAgentPrefs = BrowserPreference.getInstance(this);
        // Must run after userAgentPrefs is set, since updateUserAgent reads the desktop flag from
        // it and rewrites the WebView's user agent.
        updateUserAgent();
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE keeps pages from being served from the HTTP cache, and geolocation is
        // turned off for every page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);


        WebChromeClient webChromeClient = new WebChromeClient() {


            // The progress value also drives the refresh button icon: below 100 it shows cancel,
            // at 100 reload, matching reloadOrStop, which stops loading unless progress is 100.
            public void onProgressChanged(WebView webView, int newProgress) {
                // The animated setProgress overload exists only from API 24 (N), so older devices
                // use the plain setter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    progressBar.setProgress(newProgress, true);
                else
                    progressBar.setProgress(newProgress);
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    refreshButton.setImageDrawable(ContextCompat.getDrawable(BrowserActivity.this, R.drawable.ic_pb_cancel));
                } else {
                    progressBar.setVisibility(View.GONE);
                    refreshButton.setImageDrawable(ContextCompat.getDrawable(BrowserActivity.this, R.drawable.ic_pb_reload));
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                topBarContainer.setVisibility(View.GONE);

                fullScreenContainer.setVisibility(View.VISIBLE);
                fullScreenContainer.addView(view);

                hideSystemUi();

                // Read by onWindowFocusChanged to re-hide the system bars when the window regains
                // focus.
                fullScreenActive = true;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                topBarContainer.setVisibility(View.VISIBLE);

                fullScreenContainer.setVisibility(View.GONE);
                // Removing the custom view here lets the next onShowCustomView add a fresh view to
                // an empty container.
                fullScreenContainer.removeAllViews();

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                fullScreenActive = false;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Only rewrites the address text when the user is not editing it, so typed input
                // is not replaced by a history update.
                if (!searchInput.hasFocus())
                    searchInput.setText(webView.getUrl());
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Reaching about:blank resets to the start panel; clearing history makes earlier
                // pages unreachable through back, so onBackPressed falls through to its cleanup
                // branches.
                if (url.equals("about:blank")) {
                    webView.clearHistory();
                    searchInput.setText("");
                    hideBrowserControls();
                    showToolbarAndPanel();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Any page start counts as navigation and re-shows the top bar in case a swipe in
                // SwipeGestureListener had hidden it.
                hasNavigated = true;
                topBarContainer.setVisibility(View.VISIBLE);
                topBarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                BrowserActivity.this.webView.invalidate();
                updateSecurityIcon(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the load, so only URLs that URLUtil.isValidUrl accepts
                // are loaded inside the WebView; other schemes are dropped without being opened.
                return !URLUtil.isValidUrl(request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        webView.setGestureDetector(new GestureDetector(this, new SwipeGestureListener()));

        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));

        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
    }

    /**
     * Focus swaps the refresh button for the clear button; losing focus swaps them back and
     * discards unsubmitted text by restoring the WebView's current URL.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard();
            refreshButton.setVisibility(View.GONE);
            clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            clearSearchButton.setVisibility(View.GONE);
            searchInput.setText(webView.getUrl());
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Set for every editor action, even ones other than GO, so onBackPressed treats the
        // session as navigated.
        hasNavigated = true;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Submitting an empty or blank field loads nothing and just puts the current URL back.
            if (Objects.requireNonNull(searchInput.getText()).toString().trim().isEmpty())
                searchInput.setText(webView.getUrl());
            else {
                String query = searchInput.getText().toString().trim();
                if (!URLUtil.isValidUrl(query)) {
                    // Input that is not already a valid URL is classed by shape: no spaces and at
                    // least one dot, such as "example.com", is passed to URLUtil.guessUrl;
                    // anything else becomes a search query, e.g. "hello world" is encoded to
                    // "hello%20world".
                    if (!query.contains(" ") && query.contains("."))
                        query = URLUtil.guessUrl(query);
                    else
                        query = "https://www.google.com/search?q=" + Uri.encode(query);
                }
                webView.loadUrl(query);
            }
            searchInput.clearFocus();
            hideKeyboard();
            return true;
        }
        return false;
    }

    private void closeActivity() {
        finish();
    }

    public final Context getContext() {
        return this;
    }

    private void showCleanedMessage() {
        cleanedMessage.setText(R.string.browser_data_cleaned);

        // Second stage of the exit sequence: one second after the message is set, AdCloseRunnable
        // hides the ad card and calls exitWithAd.
        new Handler().postDelayed(new AdCloseRunnable(this), 1000);
    }

    @Override
    public void onDestroy() {
        // Detaches the chrome client and stops loading before destroy so no callback runs against
        // the torn-down WebView.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onDestroy();
    }

    // Popup menu item click listener
    private boolean onPopupMenuItemSelected(MenuItem item) {
        // Closing the window hides the keyboard first, then runs the same cleanup and exit
        // sequence as the final back press.
        if (item.getItemId() == R.id.action_close_window) {
                hideKeyboard();
                showCleanupAnimation();
                return true;
        } else if (item.getItemId() == R.id.action_add_shortcut) {
                // The shortcut request is only made when the launcher supports pinned shortcuts;
                // the item is consumed either way.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(this))
                    Utility.createShortCut(this);
                return true;
        } else if (item.getItemId() == R.id.action_desktop_view) {
                // Toggles and persists the desktop flag before updateUserAgent, which reads it
                // back from preferences, and reloads so the page is fetched with the new user
                // agent.
                desktopMode = !desktopMode;
                userAgentPrefs.setDesktopSite(desktopMode);
                item.setChecked(desktopMode);
                updateUserAgent();
                webView.reload();
                return true;
        }
        return false;
    }

    // Show the soft keyboard for the search input
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(BrowserActivity.this.searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onSettingPanelClicked(View view) {
        showPopupMenu(view);
    }

    public void showAdCard() {
        if (!isPremium && adsEnabled) {
            if (adCard != null)
                adCard.setVisibility(View.VISIBLE);
        }
    }

    // Show the browser's popup menu anchored to the given view
    public final void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_private_browser, popup.getMenu());
        // The desktop-view item is hidden while the browser controls are gone, meaning the start
        // panel is showing, and otherwise reflects desktopMode as a checked state.
        if (browserControls.getVisibility() == View.GONE)
            popup.getMenu().findItem(R.id.action_desktop_view).setVisible(false);
        else {
            popup.getMenu().findItem(R.id.action_desktop_view).setVisible(true);
            popup.getMenu().findItem(R.id.action_desktop_view).setChecked(desktopMode);
        }
        popup.setOnMenuItemClickListener(this::onPopupMenuItemSelected);
        popup.show();
    }

    // Shows padlock for https connections and a web icon otherwise
    public final void updateSecurityIcon(String url) {
        // The icon and the tv2 label depend only on the URL scheme being https.
        if (URLUtil.isHttpsUrl(url)) {
            certificateButton.setImageResource(R.drawable.ic_pb_baseline_lock_24);
            findViewById(R.id.tv2).setVisibility(View.VISIBLE);
        } else {
            certificateButton.setImageResource(R.drawable.ic_pb_web);
            TextView connectionText = findViewById(R.id.tv2);
            connectionText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL means "open the address bar": nothing is loaded, focus is requested for typing
     * and the icon is set to reload because no load is in progress. Both paths first replace the
     * start panel with the browser controls.
     */
    public final void navigateTo(String url) {
        hideToolbarAndPanel();
        showBrowserControls();
        if (!url.equals("")) {
            webView.loadUrl(url);
            searchInput.setText(url);
        } else {
            searchInput.setText("");
            searchInput.requestFocus();
            refreshButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pb_reload));
        }
    }

    public final void clearBrowsingData() {
        // Passing true also removes the cache's disk files; cookies are removed with no completion
        // callback and all web storage data is deleted.
        webView.clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    public final void hideBrowserControls() {
        browserControls.setVisibility(View.GONE);
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    public final void hideSystemUi() {
        // IMMERSIVE_STICKY with the hide-navigation and fullscreen flags hides both status and
        // navigation bars, letting them reappear only temporarily on a swipe from the edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    public final void hideToolbarAndPanel() {
        toolbar.setVisibility(View.GONE);
        toolbarPanel.setVisibility(View.GONE);
    }

    /**
     * Does nothing for premium users or when ads are disabled, mirroring showAdCard.
     */
    public final void hideAdCard() {
        if (!isPremium && adsEnabled) {
            if (adCard != null)
                adCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibRefresh)
            reloadOrStop();
        else if (v.getId() == R.id.ibClearSearchText)
            clearSearchOrStop();
        else if (v.getId() == R.id.ibCertificate)
            toggleSecurityPopup();
        else if (v.getId() == R.id.ibSettingPanel)
            onSettingPanelClicked(v);
        else if (v.getId() == R.id.mCardViewPanel || v.getId() == R.id.ibCertificatePanel || v.getId() == R.id.ibRefreshPanel) {
            navigateTo("");
        } else if (v.getId() == R.id.llGoogle) {
            openGoogle();
        } else if (v.getId() == R.id.llFacebook) {
            openFacebook();
        } else if (v.getId() == R.id.llYoutube) {
            openYoutube();
        } else if (v.getId() == R.id.llTwitter) {
            openTwitter();
        } else if (v.getId() == R.id.llGmail) {
            openGmail();
        } else if (v.getId() == R.id.llAmazon) {
            openAmazon();
        } else if (v.getId() == R.id.llYahoo) {
            openYahoo();
        } else if (v.getId() == R.id.llWikipedia) {
            openWikipedia();
        } else if (v.getId() == R.id.ibMenu) {
            showPopupMenu(menuButton);
        }
    }

    public void openGoogle() {
        navigateTo("https://www.google.com/");
    }

    public void openFacebook() {
        navigateTo("https://www.facebook.com/");
    }

    public void openYoutube() {
        navigateTo("https://www.youtube.com/");
    }

    public void openTwitter() {
        navigateTo("https://twitter.com/");
    }

    public void openGmail() {
        navigateTo("https://mail.google.com/mail/");
    }

    public void openAmazon() {
        navigateTo("https://www.amazon.com/");
    }

    public void openYahoo() {
        navigateTo("https://www.yahoo.com/");
    }

    public void openWikipedia() {
        navigateTo("https://en.m.wikipedia.org/wiki/Main_page");
    }

    public void reloadOrStop() {
        if (webView.getProgress() == 100) {
            webView.reload();
        } else {
            webView.stopLoading();
        }
    }

    /**
     * Does nothing while the address bar is empty; otherwise each click flips popupVisible and the
     * popup's visibility together.
     */
    public void toggleSecurityPopup() {
        if (Objects.requireNonNull(searchInput.getText()).toString().equals(""))
            return;
        if (!popupVisible) {
            popupVisible = true;
            popupLayout.setVisibility(View.VISIBLE);
        } else {
            popupVisible = false;
            popupLayout.setVisibility(View.GONE);
        }
    }

    public void clearSearchOrStop() {
        // With focus the button clears the typed text; without focus it stops the current page
        // load.
        if (searchInput.hasFocus()) {
            Objects.requireNonNull(searchInput.getText()).clear();
        } else {
            webView.stopLoading();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-applies immersive flags when focus returns during fullscreen, so the system bars stay
        // hidden while a custom view is shown.
        if (hasFocus && fullScreenActive)
            hideSystemUi();
    }

    public final void updateUserAgent() {
        String userAgentString;
        // Reads the persisted flag rather than trusting the field, so desktopMode always matches
        // preferences after this call.
        desktopMode = userAgentPrefs.getDesktopSite();

        if (desktopMode) {
            // Desktop mode reverses the "Mobile" and "Android" tokens inside the current user
            // agent so sites do not see them; mobile mode reverses them back. Because each call
            // starts from the WebView's current string, the two branches undo each other, e.g.
            // "Android ... Mobile" becomes "diordnA ... eliboM" and back.
            userAgentString = webView.getSettings().getUserAgentString()
                    .replace("Mobile", "eliboM")
                    .replace("Android", "diordnA");
        } else {
            userAgentString = webView.getSettings().getUserAgentString()
                    .replace("eliboM", "Mobile")
                    .replace("diordnA", "Android");
        }

        webView.getSettings().setUserAgentString(userAgentString);

        // Wide viewport and overview mode are on only in desktop mode, so desktop layouts are
        // zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(desktopMode);
        webView.getSettings().setLoadWithOverviewMode(desktopMode);
    }

    /**
     * First stage of the exit sequence: browsing data is wiped immediately, both panels are
     * hidden, the check animation starts, and after 1500 ms showCleanedMessage runs, which in turn
     * waits another second before exiting, about 2.5 seconds in all.
     */
    public final void showCleanupAnimation() {
        clearBrowsingData();
        hideBrowserControls();
        hideToolbarAndPanel();
        animationPanel.setVisibility(View.VISIBLE);
        checkView.setChecked(true);
        new Handler().postDelayed(this::showCleanedMessage, 1500);
    }

    public final void showBrowserControls() {
        browserControls.setVisibility(View.VISIBLE);
    }

    public final void showToolbarAndPanel() {
        toolbar.setVisibility(View.VISIBLE);
        toolbarPanel.setVisibility(View.VISIBLE);
    }

    public final void exitWithAd() {
        // The interstitial is considered only for non-premium users with ads enabled and a network
        // connection; every other case finishes the activity directly.
        if (!isPremium && adsEnabled && DeviceUtils.isNetworkConnected(this)) {
            int count = AdCounter.getInstance(getContext()).getCount();
            // The pre-increment stores and tests the new count. Starting from 0 the exits are
            // numbered 1, 2, 3, 4, 5, 6, so an interstitial is offered on exits 1, 3 and 6 and
            // then every third one.
            AdCounter.getInstance(getContext()).setCount(++count);
            if (count == 1 || count % 3 == 0) {
                // If no interstitial has loaded the activity finishes at once; otherwise the ad's
                // completion callback closes it through closeActivity.
                if (AdManager.getInstance().isInterstitialLoaded())
                    AdManager.getInstance().showInterstitialAd(this, () -> closeActivity());
                else
                    finish();
            } else
                finish();
        } else
            finish();
    }

    /**
     * Shows or hides the top bar from vertical flings on the WebView, which receives this listener
     * through setGestureDetector.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                // Only single-pointer flings with both events present are handled, so pinch
                // gestures do not toggle the bar.
                if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                    float diffY = e1.getY() - e2.getY();
                    // diffY is start minus end Y, so a positive value is an upward swipe. Example:
                    // start 500, end 420 gives 80, which exceeds the 20-pixel threshold and hides
                    // the bar; start 420, end 500 takes the next branch and shows it.
                    if (diffY > 20) {
                        topBarContainer.animate().translationY(-topBarContainer.getHeight()).setInterpolator(new AccelerateInterpolator(2));
                        topBarContainer.setVisibility(View.GONE);
                        webView.invalidate();
                    } else if (e2.getY() - e1.getY() > 20) {
                        topBarContainer.setVisibility(View.VISIBLE);
                        topBarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                        webView.invalidate();
                    }
                    return false;
                }
            } catch (Exception exception) {
                webView.invalidate();
            }
            return result;
        }
    }
}
