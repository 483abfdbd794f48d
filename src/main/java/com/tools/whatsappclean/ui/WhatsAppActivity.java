/*
 * Scans the WhatsApp media folders on external storage in a background AsyncTask. It totals the
 * bytes per category: images, video, audio with voice notes, and documents. Each matched file is
 * also sorted into one of five age buckets by the calendar day it was last modified. ScanTask
 * holds the activity weakly and writes sizes and buckets into its fields through static accessors,
 * posting the running total to the main thread through uiHandler. The finished buckets sit in
 * static lists that onClick checks before it opens a category screen with request codes 1000 to
 * 1003, and onActivityResult later subtracts the bytes those screens report as cleaned. onCreate
 * must call initViews before initDateCutoffs and the scan, because the scan posts through
 * uiHandler and reads the date cutoffs.
 */
package com.tools.whatsappclean.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AdManager;
import unnamed.AgeRange;
import unnamed.BaseActivity;
import unnamed.DayStamp;
import unnamed.DeviceUtils;
import unnamed.FileBucket;
import unnamed.FileEntry;
import unnamed.FileNameUtils;
import unnamed.PreferenceHelper;

/**
 * Implements View.OnClickListener so the four category cards share one onClick, which branches on
 * the clicked view's id.
 */
public class WhatsAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the running total during the scan, with one decimal, while numberTypeText shows its
     * unit suffix.
     */
    public TextView numberText;
    public TextView numberTypeText;
    /**
     * Show the final total once the scan ends or a child screen returns; both are filled only by
     * updateSizeLabels.
     */
    public TextView totalText;
    public TextView totalTypeText;
    /**
     * Per-category size labels, written as value and suffix joined with no space.
     */
    public TextView imageText;
    public TextView videoText;
    public TextView audioText;
    public TextView docText;
    /**
     * Progress area that onPostExecute hides when a scan completes without being cancelled.
     */
    public LinearLayout scanningLayout;
    /**
     * Holds the running scan so onCreate and clearResults can cancel it; cancelling only raises
     * the flag that the scan loops poll.
     */
    public AsyncTask<Void, Void, Void> scanTask;

    /**
     * Working buckets for the category being scanned. Each scan*Dir method replaces all five with
     * fresh instances, so they hold only the current category's files until they are copied into
     * its static list.
     */
    public FileBucket recentBucket;
    public FileBucket weekBucket;
    public FileBucket threeMonthBucket;
    public FileBucket sixMonthBucket;
    public FileBucket olderBucket;
    /**
     * Cutoffs set once by initDateCutoffs and read by categorizeFile through the static getters; a
     * scan that runs past midnight still compares against the cutoffs taken at start.
     */
    public Calendar yesterday;
    public Calendar lastWeek;
    public Calendar lastThreeMonths;
    public Calendar lastSixMonths;
    public Calendar lastYear;

    /**
     * Main-looper handler, so updateProgress can be called from the scan thread while the label
     * change still runs on the UI thread.
     */
    public Handler uiHandler;

    /**
     * Static, so they outlive this instance. Each is null until its scan starts, and empty when
     * the scan found no matching file. clearResults sets all four back to null.
     */
    public static ArrayList<FileBucket> imageBuckets;
    public static ArrayList<FileBucket> audioBuckets;
    public static ArrayList<FileBucket> videoBuckets;
    public static ArrayList<FileBucket> docBuckets;
    /**
     * Byte counts written by ScanTask on its worker thread and read on the main thread by
     * updateSizeLabels and onActivityResult.
     */
    public long totalSize = 0;
    public long imageSize = 0;
    public long audioSize = 0;
    public long docSize = 0;
    public long videoSize = 0;
    /**
     * isPro comes from App.updatePremiumActive in onCreate; adsEnabled stays false unless the user
     * is not premium and the device had a network at creation.
     */
    public boolean isPro;
    public boolean adsEnabled = false;

    /**
     * Formats with Locale.US so the decimal mark is always a dot and rounds to one decimal; for
     * example, a converted value of 1.26 with suffix "GB" shows "1.3" and "GB".
     */
    private void showTotalSize(long totalSize) {
        StorageSize formattedSize = StorageUtil.convertStorageSize(totalSize);
        numberText.setText(String.format(Locale.US, "%.1f", formattedSize.value));
        numberTypeText.setText(formattedSize.suffix);
    }



    /**
     * Starts the radar animation, then takes five cutoffs back from the current moment: one day,
     * seven days, three months, six months and one year. Calendar.add clamps the day of month, so
     * the 31st minus three months lands on the last day of a shorter month.
     */
    public final void initDateCutoffs() {
        startRadarAnimation();
        this.yesterday = Calendar.getInstance();
        this.yesterday.add(Calendar.DATE, -1);

        this.lastWeek = Calendar.getInstance();
        this.lastWeek.add(Calendar.DATE, -7);

        this.lastThreeMonths = Calendar.getInstance();
        this.lastThreeMonths.add(Calendar.MONTH, -3);

        this.lastSixMonths = Calendar.getInstance();
        this.lastSixMonths.add(Calendar.MONTH, -6);

        this.lastYear = Calendar.getInstance();
        this.lastYear.add(Calendar.YEAR, -1);
    }

    /**
     * Must run before the scan starts, since every updateProgress call posts through uiHandler and
     * onPostExecute hides scanningLayout.
     */
    public final void initViews() {
        uiHandler = new Handler(Looper.getMainLooper());

        numberText = findViewById(R.id.tvNumber);
        numberTypeText = findViewById(R.id.tvNumberType);
        totalText = findViewById(R.id.tvTotalMemory);
        totalTypeText = findViewById(R.id.tvTotalMemoryType);
        imageText = findViewById(R.id.tvImageSize);
        videoText = findViewById(R.id.tvVideoSize);
        audioText = findViewById(R.id.tvAudioSize);
        docText = findViewById(R.id.tvDocSize);
        scanningLayout = findViewById(R.id.llScanning);

        // All four cards route to this activity's onClick; the card id picks the category.
        CardView imageView = findViewById(R.id.cdImageView);
        imageView.setOnClickListener(this);
        CardView videoView = findViewById(R.id.cdVideoView);
        videoView.setOnClickListener(this);
        CardView audioView = findViewById(R.id.cdAudioView);
        audioView.setOnClickListener(this);
        CardView docView = findViewById(R.id.cdDocsView);
        docView.setOnClickListener(this);
    }



    /**
     * Child screens report the bytes they removed in the CLEANED_MEMORY extra. That amount comes
     * off totalSize whenever data is present, but off a category only for its own request code
     * with RESULT_OK. Example: totalSize 500 MB and imageSize 200 MB, with 120 MB cleaned
     * from images, become 380 MB and 80 MB.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data Intent nothing is subtracted, not even from totalSize, and the labels are
        // left as they were.
        if (data != null) {
            // A missing extra reads as 0, so the sizes stay as they were but the labels are still
            // refreshed.
            long longExtra = data.getLongExtra("CLEANED_MEMORY", 0);
            this.totalSize -= longExtra;
            // The category size is reduced only when the request code and RESULT_OK both match.
            // The reset to 0 applies when that category's static list exists and is now empty,
            // whatever the subtraction left; a null list skips the reset.
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                this.imageSize -= longExtra;
                if (imageBuckets != null && imageBuckets.isEmpty()) {
                    this.imageSize = 0;
                }
            } else if (requestCode == 1001 && resultCode == RESULT_OK) {
                this.videoSize -= longExtra;
                if (videoBuckets != null && videoBuckets.isEmpty()) {
                    this.videoSize = 0;
                }
            } else if (requestCode == 1002 && resultCode == RESULT_OK) {
                this.audioSize -= longExtra;
                if (audioBuckets != null && audioBuckets.isEmpty()) {
                    this.audioSize = 0;
                }
            } else if (requestCode == 1003 && resultCode == RESULT_OK) {
                this.docSize -= longExtra;
                if (docBuckets != null && docBuckets.isEmpty()) {
                    this.docSize = 0;
                }
            }
            // The labels refresh through convertStorageSize, not the one-decimal format used while
            // scanning.
            updateSizeLabels();
        }
    }

    /**
     * The system back action runs first; clearResults then drops the static lists and cancels any
     * running scan before finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearResults();
        finish();
    }

    /**
     * A card opens its screen only when its static list holds at least one bucket. Before the scan
     * fills the list, while the list is still empty mid-scan, or when no file matched, the tap
     * does nothing. The request codes match the branches in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cdImageView) {
            if (imageBuckets != null && !imageBuckets.isEmpty()) {

                Intent intent = new Intent(this, WhatsAppImagesActivity.class);
                startActivityForResult(intent, 1000);

            }
        } else if (view.getId() == R.id.cdVideoView) {
            if (videoBuckets != null && !videoBuckets.isEmpty()) {

                Intent intent = new Intent(this, WhatsAppVideosActivity.class);
                startActivityForResult(intent, 1001);

            }
        } else if (view.getId() == R.id.cdAudioView) {
            if (audioBuckets != null && !audioBuckets.isEmpty()) {

                Intent intent = new Intent(this, WhatsAppAudioActivity.class);
                startActivityForResult(intent, 1002);

            }
        } else if (view.getId() == R.id.cdDocsView) {
            if (docBuckets != null && !docBuckets.isEmpty()) {

                Intent intent = new Intent(this, WhatsAppDocsActivity.class);
                startActivityForResult(intent, 1003);

            }
        }
    }

    /**
     * Order matters here. The layout is set first, then ads, toolbar and views are set up, then
     * the cutoffs are computed, and only then does the scan start, since the scan needs uiHandler,
     * the views and the cutoffs.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_whats_app);
        isPro = App.updatePremiumActive();
        // Ads are set up only for non-premium users with a network; otherwise adsEnabled stays
        // false, which maybeShowAd also checks.
        if (!isPro && DeviceUtils.isNetworkConnected(this)) {
            adsEnabled = LibHelper.b();
            if (adsEnabled) {
                // Preloads an interstitial so maybeShowAd can show it once the scan finishes.
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzQ5ODg5Njg0NTcAVQAAAAAAAAAA"));
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Toolbar navigation goes through onNavigateUp to onBackPressed, so the toolbar and the
        // back key share the same cleanup.
        toolbar.setNavigationOnClickListener(view -> WhatsAppActivity.this.onNavigateUp(view));
        initViews();
        initDateCutoffs();

        // Cancels a task still held in scanTask before replacing it, so at most one scan started
        // by this instance keeps running.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = new ScanTask(this);
        // The task keeps only a weak reference to this activity, so a scan still running does not
        // hold a finished activity in memory.
        scanTask.execute(new Void[0]);
    }

    /**
     * Clears the static lists and cancels the scan before the framework teardown in
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        clearResults();
        super.onDestroy();
    }

    /**
     * Cancelling with true also interrupts the worker thread, but the scan loops stop only where
     * they poll isCancelled. Nulling the static lists makes any later onClick ignore taps until a
     * new scan creates them again.
     */
    public final void clearResults() {
        imageBuckets = null;
        videoBuckets = null;
        audioBuckets = null;
        docBuckets = null;
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    /**
     * Returns the activity itself; maybeShowAd uses it to reach PreferenceHelper.
     */
    public final Context getContext() {
        return this;
    }

    /**
     * Needs all three conditions: not premium, ads enabled, and a network now. The stored counter
     * then goes up by one on every call, and an ad is shown on counts 1, 3, 6, 9 and so on; for
     * example, count 4 gives 4 % 3 = 1, so nothing is shown. The counter still rises when no
     * interstitial is loaded.
     */
    public final void maybeShowAd() {
        if (!isPro && adsEnabled && DeviceUtils.isNetworkConnected(this)) {
            int count = PreferenceHelper.getInstance(getContext()).getCount() + 1;
            PreferenceHelper.getInstance(getContext()).setCount(count);
            if (count == 1 || count % 3 == 0) {
                if (AdManager.getInstance().isInterstitialLoaded()) {
                    AdManager.getInstance().showInterstitialAd(this,  () -> {
                        onAdDismissed();
                    });
                }
            }
        }
    }

    /**
     * Dismissal callback for the interstitial; it does nothing, so the screen stays as it is after
     * the ad closes.
     */
    public static void onAdDismissed() {
    }


    /**
     * CycleInterpolator(1) runs one sine cycle per 1700 ms pass. The image moves down 180 px,
     * back, up 180 px and back, repeating forever. The null check keeps a layout
     * without ivRadar from crashing.
     */
    public final void startRadarAnimation() {
        ImageView ivRadar = findViewById(R.id.ivRadar);
        Animation animation = new TranslateAnimation(0, 0, 0,180);
        animation.setInterpolator(new CycleInterpolator(1));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1700);
        if (ivRadar != null) {
            ivRadar.startAnimation(animation);
        }
    }

    /**
     * Runs on the main thread, from onPostExecute and onActivityResult. The total uses
     * String.valueOf on the converted value, so its decimals are whatever convertStorageSize
     * produced, unlike the one-decimal live label.
     */
    public final void updateSizeLabels() {
        StorageSize formattedSize = StorageUtil.convertStorageSize(totalSize);
        totalText.setText(String.valueOf(formattedSize.value));
        totalTypeText.setText(formattedSize.suffix);

        formattedSize = StorageUtil.convertStorageSize(imageSize);
        imageText.setText(formattedSize.value + formattedSize.suffix);

        formattedSize = StorageUtil.convertStorageSize(videoSize);
        videoText.setText(formattedSize.value + formattedSize.suffix);

        formattedSize = StorageUtil.convertStorageSize(audioSize);
        audioText.setText(formattedSize.value + formattedSize.suffix);

        formattedSize = StorageUtil.convertStorageSize(docSize);
        docText.setText(formattedSize.value + formattedSize.suffix);
    }

    /**
     * Called once per counted file from the worker thread. The total is captured at call time, and
     * the handler runs posts in order, so the label always ends on the latest total.
     */
    public void updateProgress(final long totalSize) {
        uiHandler.post(() -> showTotalSize(totalSize));
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity, only the weak one
     * below. Categories run in a fixed order: images, videos, audio, voice notes, documents.
     */
    public static class ScanTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<WhatsAppActivity> activityRef;

        public ScanTask(WhatsAppActivity whatsAppActivity) {
            this.activityRef = new WeakReference<>(whatsAppActivity);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Resolved once at start; the strong local then keeps the activity reachable for the
            // whole background run.
            WhatsAppActivity whatsAppActivity = this.activityRef.get();
            if (whatsAppActivity == null || whatsAppActivity.isFinishing()) {
                return null;
            }
            File whatsAppRoot;
            // From API 30 the media folder is looked up under Android/media for the app's package;
            // older versions use the WhatsApp folder at the storage root.
            if (Build.VERSION.SDK_INT >= 30) {
                whatsAppRoot = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp");
            } else {
                whatsAppRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp");
            }

            // If the root folder is missing, every static list stays null, no sizes change, and
            // the cards ignore taps.
            if (!whatsAppRoot.exists() || !whatsAppRoot.isDirectory()) {
                return null;
            }
            File mediaDir = new File(whatsAppRoot.getPath() + "/Media");
            // Each category needs its own folder under Media; a missing folder leaves that
            // category's list null and its size 0.
            if (mediaDir.exists() && mediaDir.isDirectory()) {

                File imagesDir = new File(mediaDir.getPath() + "/WhatsApp Images");
                if (imagesDir.exists() && imagesDir.isDirectory()) {
                    scanImagesDir(imagesDir, whatsAppActivity);
                }

                // Cancellation is checked between categories, so a cancel stops the scan before
                // the next folder is opened.
                if (isCancelled()) {
                    return null;
                }

                File videoDir = new File(mediaDir.getPath() + "/WhatsApp Video");
                if (videoDir.exists() && videoDir.isDirectory()) {
                    scanVideosDir(videoDir, whatsAppActivity);
                }

                if (isCancelled()) {
                    return null;
                }

                File audioDir = new File(mediaDir.getPath() + "/WhatsApp Audio");
                if (audioDir.exists() && audioDir.isDirectory()) {
                    scanAudioDir(audioDir, whatsAppActivity);
                }

                if (isCancelled()) {
                    return null;
                }

                File voiceNotesDir = new File(mediaDir.getPath() + "/WhatsApp Voice Notes");
                // Runs whenever the audio scan started the buckets, even with no Voice Notes
                // folder, since it is what adds the audio buckets to the list.
                if (audioBuckets != null) {
                    // The folder is passed even if it does not exist; listFiles then returns null
                    // and only the bucket fill runs.
                    scanVoiceNotesDir(voiceNotesDir, whatsAppActivity);
                }

                if (isCancelled()) {
                    return null;
                }

                File docsDir = new File(mediaDir.getPath() + "/WhatsApp Documents");
                if (docsDir.exists() && docsDir.isDirectory()) {
                    scanDocsDir(docsDir, whatsAppActivity);
                }
            }
            // Returns null in every case; results travel through the activity's fields and static
            // lists, not through the return value.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            WhatsAppActivity whatsAppActivity = this.activityRef.get();
            if (whatsAppActivity != null) {
                if (whatsAppActivity.isFinishing()) {

                }
            }
        }

        /**
         * Runs on the main thread. AsyncTask does not call it for a cancelled task, so then the
         * progress area stays visible and no ad check runs. It also does nothing if the activity
         * is gone or finishing.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            WhatsAppActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                getScanningLayout(activity).setVisibility(View.GONE);
                refreshSizeLabels(activity);
                triggerAdCheck(activity);
            }
        }

        /**
         * Starts a new static list and five fresh working buckets, then counts files in the folder
         * and in its Sent subfolder. Each counted file is added to totalSize and imageSize before
         * categorizeFile files it.
         */
        public final void scanImagesDir(File dir, WhatsAppActivity whatsAppActivity) {
            File[] sentFiles;
            File sentDir;
            WhatsAppActivity.imageBuckets = new ArrayList<>();
            setRecentBucket(whatsAppActivity, new FileBucket());
            setWeekBucket(whatsAppActivity, new FileBucket());
            setThreeMonthBucket(whatsAppActivity, new FileBucket());
            setSixMonthBucket(whatsAppActivity, new FileBucket());
            setOlderBucket(whatsAppActivity, new FileBucket());
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    // Directories and .nomedia entries are skipped, so subfolders other than Sent
                    // are never scanned.
                    if (!(child.getName().endsWith(".nomedia") || child.isDirectory())) {
                        // Only jpg and jpeg extensions, as FileNameUtils returns them, are
                        // counted; anything else is ignored.
                        if (!(FileNameUtils.getExtension(child).equals("jpg") || FileNameUtils.getExtension(child).equals("jpeg"))) {
                            continue;
                        }
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + child.length());
                        setImageSize(whatsAppActivity, getImageSize(whatsAppActivity) + child.length());
                        categorizeFile(child, whatsAppActivity);
                        // The file is counted before this check. The break leaves only the current
                        // loop, so the Sent pass and the bucket fill still run, and
                        // doInBackground's next isCancelled check stops the later categories.
                        if (isCancelled()) {
                            break;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }
            // Sent files go into the same buckets and totals as received ones.
            sentDir = new File(dir.getPath() + "/Sent");
            if (sentDir.exists() && sentDir.isDirectory() && (sentFiles = sentDir.listFiles()) != null && sentFiles.length > 0) {
                for (File sentChild : sentFiles) {
                    if (!(sentChild.getName().endsWith(".nomedia") || sentChild.isDirectory())) {
                        if (!(FileNameUtils.getExtension(sentChild).equals("jpg") || FileNameUtils.getExtension(sentChild).equals("jpeg"))) {
                            continue;
                        }
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + sentChild.length());
                        setImageSize(whatsAppActivity, getImageSize(whatsAppActivity) + sentChild.length());
                        categorizeFile(sentChild, whatsAppActivity);
                        if (isCancelled()) {
                            break;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }

            // Only non-empty buckets are sorted and added, always from newest to oldest. For
            // example, files only in the week and older buckets give a two-item list [week,
            // older].
            ArrayList<FileBucket> imageBuckets = WhatsAppActivity.imageBuckets;
            if (imageBuckets != null) {
                if (!getRecentBucket(whatsAppActivity).entries.isEmpty()) {
                    getRecentBucket(whatsAppActivity).sortEntries();
                    imageBuckets.add(getRecentBucket(whatsAppActivity));
                }
                if (!getWeekBucket(whatsAppActivity).entries.isEmpty()) {
                    getWeekBucket(whatsAppActivity).sortEntries();
                    imageBuckets.add(getWeekBucket(whatsAppActivity));
                }
                if (!getThreeMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getThreeMonthBucket(whatsAppActivity).sortEntries();
                    imageBuckets.add(getThreeMonthBucket(whatsAppActivity));
                }
                if (!getSixMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getSixMonthBucket(whatsAppActivity).sortEntries();
                    imageBuckets.add(getSixMonthBucket(whatsAppActivity));
                }
                if (!getOlderBucket(whatsAppActivity).entries.isEmpty()) {
                    getOlderBucket(whatsAppActivity).sortEntries();
                    imageBuckets.add(getOlderBucket(whatsAppActivity));
                }
                // Only the final bucket in the list is flagged expanded. For example, with only
                // recent and older buckets, older gets the flag.
                if (!imageBuckets.isEmpty()) {
                    imageBuckets.get(imageBuckets.size() - 1).expanded = true;
                }
            }
        }

        /**
         * Same flow as scanImagesDir, but only files with the mp4 extension are counted, into
         * videoSize and the static video list.
         */
        public final void scanVideosDir(File dir, WhatsAppActivity whatsAppActivity) {
            File[] sentFiles;
            File sentDir;
            WhatsAppActivity.videoBuckets = new ArrayList<>();
            setRecentBucket(whatsAppActivity, new FileBucket());
            setWeekBucket(whatsAppActivity, new FileBucket());
            setThreeMonthBucket(whatsAppActivity, new FileBucket());
            setSixMonthBucket(whatsAppActivity, new FileBucket());
            setOlderBucket(whatsAppActivity, new FileBucket());
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (!child.getName().endsWith(".nomedia") && !child.isDirectory() && FileNameUtils.getExtension(child).equals("mp4")) {
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + child.length());
                        setVideoSize(whatsAppActivity, getVideoSize(whatsAppActivity) + child.length());
                        categorizeFile(child, whatsAppActivity);
                        if (isCancelled()) {
                            break;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }
            // Sent videos share the buckets and totals with received ones.
            sentDir = new File(dir.getPath() + "/Sent");
            if (sentDir.exists() && sentDir.isDirectory() && (sentFiles = sentDir.listFiles()) != null && sentFiles.length > 0) {
                for (File sentChild : sentFiles) {
                    if (!sentChild.getName().endsWith(".nomedia") && !sentChild.isDirectory() && FileNameUtils.getExtension(sentChild).equals("mp4")) {
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + sentChild.length());
                        setVideoSize(whatsAppActivity, getVideoSize(whatsAppActivity) + sentChild.length());
                        categorizeFile(sentChild, whatsAppActivity);
                        if (isCancelled()) {
                            break;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }

            // Same bucket fill as for images: non-empty buckets in age order, with the last one
            // flagged expanded.
            ArrayList<FileBucket> videoBuckets = WhatsAppActivity.videoBuckets;
            if (videoBuckets != null) {
                if (!getRecentBucket(whatsAppActivity).entries.isEmpty()) {
                    getRecentBucket(whatsAppActivity).sortEntries();
                    videoBuckets.add(getRecentBucket(whatsAppActivity));
                }
                if (!getWeekBucket(whatsAppActivity).entries.isEmpty()) {
                    getWeekBucket(whatsAppActivity).sortEntries();
                    videoBuckets.add(getWeekBucket(whatsAppActivity));
                }
                if (!getThreeMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getThreeMonthBucket(whatsAppActivity).sortEntries();
                    videoBuckets.add(getThreeMonthBucket(whatsAppActivity));
                }
                if (!getSixMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getSixMonthBucket(whatsAppActivity).sortEntries();
                    videoBuckets.add(getSixMonthBucket(whatsAppActivity));
                }
                if (!getOlderBucket(whatsAppActivity).entries.isEmpty()) {
                    getOlderBucket(whatsAppActivity).sortEntries();
                    videoBuckets.add(getOlderBucket(whatsAppActivity));
                }
                if (!videoBuckets.isEmpty()) {
                    videoBuckets.get(videoBuckets.size() - 1).expanded = true;
                }
            }
        }

        // Audio files share their buckets with the voice notes; the audio list is filled in scanVoiceNotesDir.
        public final void scanAudioDir(File dir, WhatsAppActivity whatsAppActivity) {
            File[] sentFiles;
            File sentDir;
            // This list is created here but receives buckets only in scanVoiceNotesDir.
            WhatsAppActivity.audioBuckets = new ArrayList<>();
            // These buckets stay live after this method returns, since scanVoiceNotesDir adds
            // voice notes to them before copying them into the list. Nothing else may replace them
            // in between.
            setRecentBucket(whatsAppActivity, new FileBucket());
            setWeekBucket(whatsAppActivity, new FileBucket());
            setThreeMonthBucket(whatsAppActivity, new FileBucket());
            setSixMonthBucket(whatsAppActivity, new FileBucket());
            setOlderBucket(whatsAppActivity, new FileBucket());
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    // The file is counted only when it is not .nomedia, not a directory, and its
                    // extension is one of ten audio types: aac, mp3, m4a, amr, wav, ogg, tta, wma,
                    // m4p or opus.
                    if (!(child.getName().endsWith(".nomedia") || child.isDirectory() || !(FileNameUtils.getExtension(child).equals("aac") || FileNameUtils.getExtension(child).equals("mp3") || FileNameUtils.getExtension(child).equals("m4a") || FileNameUtils.getExtension(child).equals("amr") || FileNameUtils.getExtension(child).equals("wav") || FileNameUtils.getExtension(child).equals("ogg") || FileNameUtils.getExtension(child).equals("tta") || FileNameUtils.getExtension(child).equals("wma") || FileNameUtils.getExtension(child).equals("m4p") || FileNameUtils.getExtension(child).equals("opus")))) {
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + child.length());
                        setAudioSize(whatsAppActivity, getAudioSize(whatsAppActivity) + child.length());
                        categorizeFile(child, whatsAppActivity);
                        if (isCancelled()) {
                            break;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }
            // Sent audio joins the same buckets and totals.
            sentDir = new File(dir.getPath() + "/Sent");
            if (sentDir.exists() && sentDir.isDirectory() && (sentFiles = sentDir.listFiles()) != null && sentFiles.length > 0) {
                for (File sentChild : sentFiles) {
                    if (!(sentChild.getName().endsWith(".nomedia") || sentChild.isDirectory() || !(FileNameUtils.getExtension(sentChild).equals("aac") || FileNameUtils.getExtension(sentChild).equals("mp3") || FileNameUtils.getExtension(sentChild).equals("m4a") || FileNameUtils.getExtension(sentChild).equals("amr") || FileNameUtils.getExtension(sentChild).equals("wav") || FileNameUtils.getExtension(sentChild).equals("ogg") || FileNameUtils.getExtension(sentChild).equals("tta") || FileNameUtils.getExtension(sentChild).equals("wma") || FileNameUtils.getExtension(sentChild).equals("m4p") || FileNameUtils.getExtension(sentChild).equals("opus")))) {
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + sentChild.length());
                        setAudioSize(whatsAppActivity, getAudioSize(whatsAppActivity) + sentChild.length());
                        categorizeFile(sentChild, whatsAppActivity);
                        if (isCancelled()) {
                            // Returning here ends the whole method, which is harmless since this
                            // method does no bucket fill; doInBackground then stops at its next
                            // isCancelled check, before voice notes.
                            return;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }
        }

        /**
         * Counts every non-hidden file whatever its extension. Unlike the other scans, it never
         * polls isCancelled, so once started it runs to the end.
         */
        public final void scanDocsDir(File dir, WhatsAppActivity whatsAppActivity) {
            File[] sentFiles;
            File sentDir;
            WhatsAppActivity.docBuckets = new ArrayList<>();
            setRecentBucket(whatsAppActivity, new FileBucket());
            setWeekBucket(whatsAppActivity, new FileBucket());
            setThreeMonthBucket(whatsAppActivity, new FileBucket());
            setSixMonthBucket(whatsAppActivity, new FileBucket());
            setOlderBucket(whatsAppActivity, new FileBucket());
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (!(child.getName().endsWith(".nomedia") || child.isDirectory())) {
                        if (!child.getName().endsWith(".nomedia")) {
                            setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + child.length());
                            setDocSize(whatsAppActivity, getDocSize(whatsAppActivity) + child.length());
                            categorizeFile(child, whatsAppActivity);
                            whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                        }
                    }
                }
            }
            sentDir = new File(dir.getPath() + "/Sent");
            // Passes only when Sent exists, is a directory, and lists at least one entry.
            if (!(!sentDir.exists() || !sentDir.isDirectory() || (sentFiles = sentDir.listFiles()) == null || sentFiles.length <= 0)) {
                for (File sentChild : sentFiles) {
                    if (!(sentChild.getName().endsWith(".nomedia") || sentChild.isDirectory())) {
                        if (!sentChild.getName().endsWith(".nomedia")) {
                            setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + sentChild.length());
                            setDocSize(whatsAppActivity, getDocSize(whatsAppActivity) + sentChild.length());
                            categorizeFile(sentChild, whatsAppActivity);
                            whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                        }
                    }
                }
            }
            // Same bucket fill as the other categories, into the static document list.
            ArrayList<FileBucket> docBuckets = WhatsAppActivity.docBuckets;
            if (docBuckets != null) {
                if (!getRecentBucket(whatsAppActivity).entries.isEmpty()) {
                    getRecentBucket(whatsAppActivity).sortEntries();
                    docBuckets.add(getRecentBucket(whatsAppActivity));
                }
                if (!getWeekBucket(whatsAppActivity).entries.isEmpty()) {
                    getWeekBucket(whatsAppActivity).sortEntries();
                    docBuckets.add(getWeekBucket(whatsAppActivity));
                }
                if (!getThreeMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getThreeMonthBucket(whatsAppActivity).sortEntries();
                    docBuckets.add(getThreeMonthBucket(whatsAppActivity));
                }
                if (!getSixMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getSixMonthBucket(whatsAppActivity).sortEntries();
                    docBuckets.add(getSixMonthBucket(whatsAppActivity));
                }
                if (!getOlderBucket(whatsAppActivity).entries.isEmpty()) {
                    getOlderBucket(whatsAppActivity).sortEntries();
                    docBuckets.add(getOlderBucket(whatsAppActivity));
                }
                if (!docBuckets.isEmpty()) {
                    docBuckets.get(docBuckets.size() - 1).expanded = true;
                }
            }
        }

        // Adds voice notes to the audio buckets started in scanAudioDir and then fills the audio list.
        public final void scanVoiceNotesDir(File dir, WhatsAppActivity whatsAppActivity) {
            File[] subFiles;
            // listFiles returns null for a missing folder, which skips straight to the bucket
            // fill, so the audio buckets from scanAudioDir still reach the list.
            File[] entries = dir.listFiles();
            if (!(entries == null || entries.length <= 0)) {
                for (File entry : entries) {
                    // Voice notes can sit one level down in subfolders; those are scanned except
                    // one named Sent. Deeper levels are not scanned.
                    if (entry.isDirectory()) {
                        if (!entry.getName().equals("Sent") && (subFiles = entry.listFiles()) != null) {
                            for (File voiceNote : subFiles) {
                                // Inside subfolders only .nomedia and the extension are checked;
                                // there is no isFile test.
                                if (!voiceNote.getName().endsWith(".nomedia")) {
                                    if (FileNameUtils.getExtension(voiceNote).equals("aac") || FileNameUtils.getExtension(voiceNote).equals("mp3") || FileNameUtils.getExtension(voiceNote).equals("m4a") || FileNameUtils.getExtension(voiceNote).equals("amr") || FileNameUtils.getExtension(voiceNote).equals("wav") || FileNameUtils.getExtension(voiceNote).equals("ogg") || FileNameUtils.getExtension(voiceNote).equals("tta") || FileNameUtils.getExtension(voiceNote).equals("wma") || FileNameUtils.getExtension(voiceNote).equals("m4p") || FileNameUtils.getExtension(voiceNote).equals("opus")) {
                                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + voiceNote.length());
                                        setAudioSize(whatsAppActivity, getAudioSize(whatsAppActivity) + voiceNote.length());
                                        categorizeFile(voiceNote, whatsAppActivity);
                                        if (isCancelled()) {
                                            // This break leaves only the inner loop, so the outer
                                            // loop goes on to the remaining entries and
                                            // subfolders.
                                            break;
                                        }
                                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                                    }
                                }
                            }
                        }
                    } else if (!(!entry.isFile() || entry.getName().endsWith(".nomedia") || !(FileNameUtils.getExtension(entry).equals("aac") || FileNameUtils.getExtension(entry).equals("mp3") || FileNameUtils.getExtension(entry).equals("m4a") || FileNameUtils.getExtension(entry).equals("amr") || FileNameUtils.getExtension(entry).equals("wav") || FileNameUtils.getExtension(entry).equals("ogg") || FileNameUtils.getExtension(entry).equals("tta") || FileNameUtils.getExtension(entry).equals("wma") || FileNameUtils.getExtension(entry).equals("m4p") || FileNameUtils.getExtension(entry).equals("opus")))) {
                        setTotalSize(whatsAppActivity, getTotalSize(whatsAppActivity) + entry.length());
                        setAudioSize(whatsAppActivity, getAudioSize(whatsAppActivity) + entry.length());
                        categorizeFile(entry, whatsAppActivity);
                        if (isCancelled()) {
                            break;
                        }
                        whatsAppActivity.updateProgress(getTotalSize(whatsAppActivity));
                    }
                }
            }
            // Copies the shared audio buckets, now holding both audio files and voice notes, into
            // the static audio list in age order.
            ArrayList<FileBucket> audioBuckets = WhatsAppActivity.audioBuckets;
            if (audioBuckets != null) {
                if (!getRecentBucket(whatsAppActivity).entries.isEmpty()) {
                    getRecentBucket(whatsAppActivity).sortEntries();
                    audioBuckets.add(getRecentBucket(whatsAppActivity));
                }
                if (!getWeekBucket(whatsAppActivity).entries.isEmpty()) {
                    getWeekBucket(whatsAppActivity).sortEntries();
                    audioBuckets.add(getWeekBucket(whatsAppActivity));
                }
                if (!getThreeMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getThreeMonthBucket(whatsAppActivity).sortEntries();
                    audioBuckets.add(getThreeMonthBucket(whatsAppActivity));
                }
                if (!getSixMonthBucket(whatsAppActivity).entries.isEmpty()) {
                    getSixMonthBucket(whatsAppActivity).sortEntries();
                    audioBuckets.add(getSixMonthBucket(whatsAppActivity));
                }
                if (!getOlderBucket(whatsAppActivity).entries.isEmpty()) {
                    getOlderBucket(whatsAppActivity).sortEntries();
                    audioBuckets.add(getOlderBucket(whatsAppActivity));
                }
                if (!audioBuckets.isEmpty()) {
                    audioBuckets.get(audioBuckets.size() - 1).expanded = true;
                }
            }
        }

        // Puts the file into an age bucket by the day it was last modified.
        public final void categorizeFile(File file, WhatsAppActivity whatsAppActivity) {
            try {
                // Both the file time and each cutoff are reduced to a yyyy-MM-dd string before
                // building a DayStamp, so buckets compare calendar days and ignore the time of
                // day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DayStamp dayStamp = new DayStamp(simpleDateFormat.format(new Date(file.lastModified())));
                // Goes into the recent bucket if modified today, yesterday, or on a day after the
                // seven-day cutoff. For example, a file from six days ago is recent, while one
                // from exactly seven days ago fails here and matches the week branch.
                if (DateUtils.isToday(dayStamp.getTimeInMillis()) ||
                        dayStamp.equals(new DayStamp(simpleDateFormat.format(getYesterday(whatsAppActivity).getTime()))) ||
                        dayStamp.isAfter(new DayStamp(simpleDateFormat.format(getLastWeek(whatsAppActivity).getTime())))) {
                    // ageRange and checked are set again on every file added, and totalSize is
                    // the byte sum of the bucket's entries.
                    getRecentBucket(whatsAppActivity).ageRange = AgeRange.RECENT;
                    // Every added file starts unselected, and so does its bucket.
                    getRecentBucket(whatsAppActivity).checked = false;
                    getRecentBucket(whatsAppActivity).totalSize = getRecentBucket(whatsAppActivity).totalSize + file.length();
                    FileEntry fileEntry = new FileEntry();
                    fileEntry.file = file;
                    fileEntry.selected = false;
                    fileEntry.size = file.length();
                    fileEntry.lastModified = file.lastModified();
                    getRecentBucket(whatsAppActivity).entries.add(fileEntry);
                } else if (dayStamp.equals(new DayStamp(simpleDateFormat.format(getLastWeek(whatsAppActivity).getTime()))) ||
                        dayStamp.isAfter(new DayStamp(simpleDateFormat.format(getLastThreeMonths(whatsAppActivity).getTime())))) {
                    // Exactly seven days old, or newer than the three-month cutoff day.
                    getWeekBucket(whatsAppActivity).ageRange = AgeRange.WEEK;
                    getWeekBucket(whatsAppActivity).checked = false;
                    getWeekBucket(whatsAppActivity).totalSize = getWeekBucket(whatsAppActivity).totalSize + file.length();
                    FileEntry fileEntry = new FileEntry();
                    fileEntry.file = file;
                    fileEntry.selected = false;
                    fileEntry.size = file.length();
                    fileEntry.lastModified = file.lastModified();
                    getWeekBucket(whatsAppActivity).entries.add(fileEntry);
                } else if (dayStamp.equals(new DayStamp(simpleDateFormat.format(getLastThreeMonths(whatsAppActivity).getTime()))) ||
                        dayStamp.isAfter(new DayStamp(simpleDateFormat.format(getLastSixMonths(whatsAppActivity).getTime())))) {
                    // On the three-month cutoff day, or newer than the six-month cutoff day.
                    getThreeMonthBucket(whatsAppActivity).ageRange = AgeRange.THREE_MONTHS;
                    getThreeMonthBucket(whatsAppActivity).checked = false;
                    getThreeMonthBucket(whatsAppActivity).totalSize = getThreeMonthBucket(whatsAppActivity).totalSize + file.length();
                    FileEntry fileEntry = new FileEntry();
                    fileEntry.file = file;
                    fileEntry.selected = false;
                    fileEntry.size = file.length();
                    fileEntry.lastModified = file.lastModified();
                    getThreeMonthBucket(whatsAppActivity).entries.add(fileEntry);
                } else if (dayStamp.equals(new DayStamp(simpleDateFormat.format(getLastSixMonths(whatsAppActivity).getTime()))) ||
                        dayStamp.isAfter(new DayStamp(simpleDateFormat.format(getLastYear(whatsAppActivity).getTime())))) {
                    // On the six-month cutoff day, or newer than the one-year cutoff day.
                    getSixMonthBucket(whatsAppActivity).ageRange = AgeRange.SIX_MONTHS;
                    getSixMonthBucket(whatsAppActivity).checked = false;
                    getSixMonthBucket(whatsAppActivity).totalSize = getSixMonthBucket(whatsAppActivity).totalSize + file.length();
                    FileEntry fileEntry = new FileEntry();
                    fileEntry.file = file;
                    fileEntry.selected = false;
                    fileEntry.size = file.length();
                    fileEntry.lastModified = file.lastModified();
                    getSixMonthBucket(whatsAppActivity).entries.add(fileEntry);
                } else {
                    // Everything on or before the one-year cutoff day lands here, tagged
                    // AgeRange.ONE_YEAR.
                    getOlderBucket(whatsAppActivity).ageRange = AgeRange.ONE_YEAR;
                    getOlderBucket(whatsAppActivity).checked = false;
                    getOlderBucket(whatsAppActivity).totalSize = getOlderBucket(whatsAppActivity).totalSize + file.length();
                    FileEntry fileEntry = new FileEntry();
                    fileEntry.file = file;
                    fileEntry.selected = false;
                    fileEntry.size = file.length();
                    fileEntry.lastModified = file.lastModified();
                    getOlderBucket(whatsAppActivity).entries.add(fileEntry);
                }
            } catch (Exception exception) {
                // The caller has already added this file's bytes to the size totals, so a file
                // that throws here counts toward the sizes but is in no bucket.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Static accessors through which ScanTask reads and writes the activity's size fields; each
     * setter returns the value it stored.
     */
    public static long setAudioSize(WhatsAppActivity whatsAppActivity, long size) {
        whatsAppActivity.audioSize = size;
        return size;
    }

    public static long getAudioSize(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.audioSize;
    }

    public static long setDocSize(WhatsAppActivity whatsAppActivity, long size) {
        whatsAppActivity.docSize = size;
        return size;
    }

    public static long getDocSize(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.docSize;
    }

    public static long setVideoSize(WhatsAppActivity whatsAppActivity, long size) {
        whatsAppActivity.videoSize = size;
        return size;
    }

    public static long getVideoSize(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.videoSize;
    }

    public static long setImageSize(WhatsAppActivity whatsAppActivity, long size) {
        whatsAppActivity.imageSize = size;
        return size;
    }

    public static long getImageSize(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.imageSize;
    }

    public static long setTotalSize(WhatsAppActivity whatsAppActivity, long size) {
        whatsAppActivity.totalSize = size;
        return size;
    }

    public static long getTotalSize(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.totalSize;
    }

    /**
     * Bucket setters used at the start of each scan*Dir to swap in fresh buckets; they return the
     * bucket they stored.
     */
    public static FileBucket setRecentBucket(WhatsAppActivity whatsAppActivity, FileBucket fileBucket) {
        whatsAppActivity.recentBucket = fileBucket;
        return fileBucket;
    }

    public static FileBucket setWeekBucket(WhatsAppActivity whatsAppActivity, FileBucket fileBucket) {
        whatsAppActivity.weekBucket = fileBucket;
        return fileBucket;
    }

    public static FileBucket setThreeMonthBucket(WhatsAppActivity whatsAppActivity, FileBucket fileBucket) {
        whatsAppActivity.threeMonthBucket = fileBucket;
        return fileBucket;
    }

    public static FileBucket setSixMonthBucket(WhatsAppActivity whatsAppActivity, FileBucket fileBucket) {
        whatsAppActivity.sixMonthBucket = fileBucket;
        return fileBucket;
    }

    public static FileBucket setOlderBucket(WhatsAppActivity whatsAppActivity, FileBucket fileBucket) {
        whatsAppActivity.olderBucket = fileBucket;
        return fileBucket;
    }

    /**
     * Bucket getters that categorizeFile and the bucket-fill steps read on every use, so they
     * always see the buckets set for the current category.
     */
    public static FileBucket getRecentBucket(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.recentBucket;
    }

    public static FileBucket getWeekBucket(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.weekBucket;
    }

    public static FileBucket getThreeMonthBucket(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.threeMonthBucket;
    }

    public static FileBucket getSixMonthBucket(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.sixMonthBucket;
    }

    public static FileBucket getOlderBucket(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.olderBucket;
    }

    /**
     * Cutoff getters read by categorizeFile; they return null if initDateCutoffs has not run yet.
     */
    public static Calendar getYesterday(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.yesterday;
    }

    public static Calendar getLastYear(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.lastYear;
    }

    public static Calendar getLastSixMonths(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.lastSixMonths;
    }

    public static Calendar getLastThreeMonths(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.lastThreeMonths;
    }

    public static Calendar getLastWeek(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.lastWeek;
    }

    /**
     * Called from onPostExecute on the main thread once the scan is done.
     */
    public static void triggerAdCheck(WhatsAppActivity whatsAppActivity) {
        whatsAppActivity.maybeShowAd();
    }

    /**
     * Called from onPostExecute to turn the final byte counts into labels.
     */
    public static void refreshSizeLabels(WhatsAppActivity whatsAppActivity) {
        whatsAppActivity.updateSizeLabels();
    }

    /**
     * Toolbar navigation handler; routing it through onBackPressed gives it the same cleanup as
     * the back key.
     */
    private void onNavigateUp(View view) {
        onBackPressed();
    }

    /**
     * Used by onPostExecute to hide the progress area once the scan is done.
     */
    public static LinearLayout getScanningLayout(WhatsAppActivity whatsAppActivity) {
        return whatsAppActivity.scanningLayout;
    }
}
