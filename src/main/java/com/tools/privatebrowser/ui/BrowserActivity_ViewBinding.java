/*
 * Connects the browser activity to its layout. Each view is found by id under the given root and
 * cast into the activity's fields, and debounced click listeners that call the activity's handler
 * methods are attached. Every view given a listener is also kept in this object so unbind can
 * detach it. Binding happens once in the constructor and is undone once by unbind, which nulls the
 * activity's view fields, removes every listener and throws if called again.
 */
package com.tools.privatebrowser.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galroro.fourgbrammemorybooster.R;
import com.google.android.material.textfield.TextInputEditText;
import com.tools.privatebrowser.view.CheckView;
import com.tools.privatebrowser.view.CustomWebView;

public class BrowserActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null in unbind, which is how a second unbind is detected.
     */
    private BrowserActivity activity;

    /**
     * Views that have both an activity field and a click handler, kept here so unbind can remove
     * their listeners.
     */
    private View settingPanelButton;
    private View certificateButton;
    private View clearSearchButton;
    private View refreshButton;
    private View menuButton;

    /**
     * Clickable views with no field in the activity. This object is the only place their
     * references are kept for unbind.
     */
    private View cardViewPanel;
    private View certificatePanel;
    private View refreshPanel;
    private View googlePanel;
    private View facebookPanel;
    private View youtubePanel;
    private View twitterPanel;
    private View gmailPanel;
    private View amazonPanel;
    private View yahooPanel;
    private View wikipediaPanel;

    @UiThread
    public BrowserActivity_ViewBinding(BrowserActivity activity) {
        // Uses the window's decor view as the root, so ids are searched across the whole window.
        // The content view must already be set, or the required lookups fail.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public BrowserActivity_ViewBinding(final BrowserActivity activity, View source) {
        this.activity = activity;

        // findRequiredViewAsType throws, naming the field, if the id is missing or the view has a
        // different type. A layout change that drops or retypes one of these views fails here
        // rather than as a later null.
        activity.llAnimationPanel = Utils.findRequiredViewAsType(source, R.id.llAnimationPanel, "field 'llAnimationPanel'", LinearLayout.class);
        activity.checkView = Utils.findRequiredViewAsType(source, R.id.checkView, "field 'checkView'", CheckView.class);
        activity.tvCleanedMessage = Utils.findRequiredViewAsType(source, R.id.tvCleanedMessage, "field 'tvCleanedMessage'", TextView.class);

        activity.toolBarPanel = Utils.findRequiredViewAsType(source, R.id.toolBarPanel, "field 'toolBarPanel'", Toolbar.class);
        activity.rlPanel = Utils.findRequiredViewAsType(source, R.id.rlPanel, "field 'rlPanel'", RelativeLayout.class);
        // A view that has both a field and a handler is found once, then cast for the field. The
        // uncast view is kept so unbind can clear its listener, and the description names both
        // uses for error messages.
        View buttonSettingPanel = Utils.findRequiredView(source, R.id.ibSettingPanel, "field 'ibSettingPanel' and method 'onSettingPanelClicked'");
        activity.ibSettingPanel = Utils.castView(buttonSettingPanel, R.id.ibSettingPanel, "field 'ibSettingPanel'", ImageButton.class);
        settingPanelButton = buttonSettingPanel;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first. A quick double tap therefore calls onSettingPanelClicked once.
        buttonSettingPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onSettingPanelClicked();
            }
        });
        activity.rlBrowserControls = Utils.findRequiredViewAsType(source, R.id.rlBrowserControls, "field 'rlBrowserControls'", RelativeLayout.class);
        activity.llPopup = Utils.findRequiredViewAsType(source, R.id.llPopup, "field 'llPopup'", RelativeLayout.class);
        View buttonCertificate = Utils.findRequiredView(source,R.id.ibCertificate,"field 'ibCertificate' and method 'onCertificateClicked'");
        activity.ibCertificate = Utils.castView(buttonCertificate, R.id.ibCertificate, "field 'ibCertificate'", ImageButton.class);
        certificateButton = buttonCertificate;
        buttonCertificate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCertificateClicked();
            }
        });
        // The layout must declare this view as CustomWebView, or the cast check throws.
        activity.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", CustomWebView.class);
        activity.topBarContainer = Utils.findRequiredViewAsType(source, R.id.topBarContainer, "field 'topBarContainer'", FrameLayout.class);
        activity.fullScreen = Utils.findRequiredViewAsType(source, R.id.fullScreenContainer, "field 'fullScreen'", FrameLayout.class);
        // Same pattern as the buttons above: the view is found, cast into the activity's field and
        // kept here for unbind.
        View clearSearch = Utils.findRequiredView(source,R.id.ibClearSearchText, "field 'ibClearSearchText' and method 'onClearSearchClicked'");
        activity.ibClearSearchText = Utils.castView(clearSearch, R.id.ibClearSearchText, "field 'ibClearSearchText'", ImageButton.class);
        clearSearchButton = clearSearch;
        clearSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClearSearchClicked();
            }
        });
        View buttonRefresh = Utils.findRequiredView(source,R.id.ibRefresh, "field 'ibRefresh' and method 'onRefreshClicked'");
        activity.ibRefresh = Utils.castView(buttonRefresh, R.id.ibRefresh, "field 'ibRefresh'", ImageButton.class);
        refreshButton = buttonRefresh;
        buttonRefresh.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onRefreshClicked();
            }
        });
        activity.etSearchInput = Utils.findRequiredViewAsType(source, R.id.etSearchInput, "field 'etSearchInput'", TextInputEditText.class);
        activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        View buttonMenu = Utils.findRequiredView(source,R.id.ibMenu, "field 'ibMenu' and method 'onMenuClicked'");
        activity.ibMenu = Utils.castView(buttonMenu, R.id.ibMenu, "field 'ibMenu'", ImageButton.class);
        menuButton = buttonMenu;
        buttonMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onMenuClicked();
            }
        });

        // From here on, views have a click handler but no activity field, so the description names
        // only the method.
        View panel = Utils.findRequiredView(source,R.id.mCardViewPanel, "method 'onCardViewClicked'");
        cardViewPanel = panel;
        panel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCardViewClicked();
            }
        });

        // This view and the next both call onCardViewClicked, the same handler as the card panel
        // above.
        View certificatePanel = Utils.findRequiredView(source,R.id.ibCertificatePanel, "method 'onCardViewClicked'");
        this.certificatePanel = certificatePanel;
        certificatePanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCardViewClicked();
            }
        });

        View refreshPanel = Utils.findRequiredView(source,R.id.ibRefreshPanel, "method 'onCardViewClicked'");
        this.refreshPanel = refreshPanel;
        refreshPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCardViewClicked();
            }
        });

        // Each of the following panels forwards to its own handler in the activity.
        View googlePanel = Utils.findRequiredView(source,R.id.llGoogle, "method 'onGoogleClicked'");
        this.googlePanel = googlePanel;
        googlePanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onGoogleClicked();
            }
        });

        View facebookPanel = Utils.findRequiredView(source,R.id.llFacebook, "method 'onFacebookClicked'");
        this.facebookPanel = facebookPanel;
        facebookPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onFacebookClicked();
            }
        });

        View youtubePanel = Utils.findRequiredView(source,R.id.llYoutube, "method 'onYoutubeClicked'");
        this.youtubePanel = youtubePanel;
        youtubePanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onYoutubeClicked();
            }
        });
        View twitterPanel = Utils.findRequiredView(source,R.id.llTwitter, "method 'onTwitterClicked'");
        this.twitterPanel = twitterPanel;
        twitterPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onTwitterClicked();
            }
        });
        View gmailPanel = Utils.findRequiredView(source,R.id.llGmail, "method 'onGmailClicked'");
        this.gmailPanel = gmailPanel;
        gmailPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onGmailClicked();
            }
        });
        View amazonPanel = Utils.findRequiredView(source,R.id.llAmazon, "method 'onAmazonClicked'");
        this.amazonPanel = amazonPanel;
        amazonPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onAmazonClicked();
            }
        });
        View yahooPanel = Utils.findRequiredView(source,R.id.llYahoo, "method 'onYahooClicked'");
        this.yahooPanel = yahooPanel;
        yahooPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onYahooClicked();
            }
        });
        View wikipediaPanel = Utils.findRequiredView(source,R.id.llWikipedia, "method 'onWikipediaClicked'");
        this.wikipediaPanel = wikipediaPanel;
        wikipediaPanel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onWikipediaClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying the activity to a local lets the field be cleared before teardown. The binding
        // stays marked as cleared even if a later step throws.
        BrowserActivity activity = this.activity;
        // A second unbind, or an unbind after a failed one, ends here.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Nulls every view field this binding set in the activity, so the activity no longer
        // refers to the bound views.
        activity.llAnimationPanel = null;
        activity.checkView = null;
        activity.tvCleanedMessage = null;

        activity.toolBarPanel = null;
        activity.rlPanel = null;
        activity.ibSettingPanel = null;
        activity.rlBrowserControls = null;
        activity.llPopup = null;
        activity.ibCertificate = null;
        activity.webView = null;
        activity.topBarContainer = null;
        activity.fullScreen = null;
        activity.ibClearSearchText = null;
        activity.ibRefresh = null;
        activity.etSearchInput = null;
        activity.progressBar = null;
        activity.ibMenu = null;

        // Removing the listeners drops their references to the activity held by the views. Each
        // view reference is nulled after its listener is removed.
        settingPanelButton.setOnClickListener(null);
        settingPanelButton = null;
        certificateButton.setOnClickListener(null);
        certificateButton = null;
        clearSearchButton.setOnClickListener(null);
        clearSearchButton = null;
        refreshButton.setOnClickListener(null);
        refreshButton = null;
        menuButton.setOnClickListener(null);
        menuButton = null;

        // Same teardown for the views that have only a handler.
        cardViewPanel.setOnClickListener(null);
        cardViewPanel = null;
        certificatePanel.setOnClickListener(null);
        certificatePanel = null;
        refreshPanel.setOnClickListener(null);
        refreshPanel = null;
        googlePanel.setOnClickListener(null);
        googlePanel = null;
        facebookPanel.setOnClickListener(null);
        facebookPanel = null;
        youtubePanel.setOnClickListener(null);
        youtubePanel = null;
        twitterPanel.setOnClickListener(null);
        twitterPanel = null;
        gmailPanel.setOnClickListener(null);
        gmailPanel = null;
        amazonPanel.setOnClickListener(null);
        amazonPanel = null;
        yahooPanel.setOnClickListener(null);
        yahooPanel = null;
        wikipediaPanel.setOnClickListener(null);
        wikipediaPanel = null;
    }
}
