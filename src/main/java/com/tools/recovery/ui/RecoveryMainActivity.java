/*
 * Scans device storage for recoverable photos, videos or audio, then opens either an album screen
 * or an empty-result screen for that type. Tapping a card calls startScan with a type code (0
 * photo, 1 video, 2 audio), which clears the three static album lists and starts a ScanTask. The
 * task walks the removable storage roots and then primary external storage depth first, builds one
 * album per folder with matching files, adds them to the shared static lists under a lock on this
 * class, and publishes a running count. When it ends, it starts the next screen. The empty-result
 * screen posts a RecoveryUiEvent, which this activity handles by hiding the scanning layout and
 * showing the result view.
 */
package com.tools.recovery.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.recovery.module.recoveryaudio.AlbumAudioActivity;
import com.tools.recovery.module.recoveryphoto.AlbumPhotoActivity;
import com.tools.recovery.module.recoveryvideo.AlbumVideoActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.VideoAlbum;
import unnamed.AudioAlbum;
import unnamed.AudioFile;
import unnamed.BaseActivity;
import unnamed.FileSizeFormatter;
import unnamed.PhotoAlbum;
import unnamed.RecoveredPhoto;
import unnamed.RecoveryUiEvent;
import unnamed.RecoveredVideo;

public class RecoveryMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so they outlive any one activity instance. The scan thread adds to them, and
     * startScan clears them, in both cases inside synchronized on RecoveryMainActivity.class.
     */
    public static final ArrayList<AudioAlbum> audioAlbums = new ArrayList<>();
    public static final ArrayList<VideoAlbum> videoAlbums = new ArrayList<>();
    public static final ArrayList<PhotoAlbum> photoAlbums = new ArrayList<>();
    public CardView imageCard, audioCard, videoCard;
    public LinearLayout scanningLayout;
    public NestedScrollView resultScroll;
    public TextView countText;
    public ImageView scanImage;
    /**
     * Null until the first card tap and again after onDestroy. startScan reads its status to
     * decide whether a new scan may start.
     */
    public ScanTask scanTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_main);

        // Paired with the unregister in onDestroy. Without it, onUIRecoveryEvent would never
        // receive the event posted by the empty-result screen.
        EventBus.getDefault().register(RecoveryMainActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::navigateBack);

        findViews();
        bindCardClicks();

        // Runs during creation, so it happens before any card tap can start a scan that uses
        // FileSizeFormatter helpers.
        FileSizeFormatter.initialize();
    }

    public void bindCardClicks() {
        imageCard.setOnClickListener(this);
        audioCard.setOnClickListener(this);
        videoCard.setOnClickListener(this);
    }

    public void findViews() {
        countText = findViewById(R.id.tvNumber);
        resultScroll = findViewById(R.id.nScrollView);
        scanningLayout = findViewById(R.id.llScanning);
        scanImage = findViewById(R.id.ivScanImage);
        imageCard = findViewById(R.id.cvImage);
        audioCard = findViewById(R.id.cvAudio);
        videoCard = findViewById(R.id.cvVideo);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(RecoveryMainActivity.this);
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        super.onDestroy();
    }

    /**
     * A new scan starts only when no task is RUNNING, so a pending or finished task is replaced.
     * For example, tapping the video card during a photo scan shows the wait toast, and the photo
     * scan continues untouched. The three lists are cleared first so that one scan's albums never
     * mix with an earlier scan's.
     */
    public void startScan(int i) {
        if (scanTask == null || scanTask.getStatus() != AsyncTask.Status.RUNNING) {
            countText.setText("");
            // Uses the same lock the scan thread holds when it adds albums, so clearing cannot
            // interleave with an add.
            synchronized (RecoveryMainActivity.class) {
                audioAlbums.clear();
                photoAlbums.clear();
                videoAlbums.clear();
            }

            // A task that is not running is pending or finished. Cancelling it also makes its
            // isCancelled checks stop any further adds to the shared lists.
            if (scanTask != null) {
                scanTask.cancel(true);
            }
            scanTask = new ScanTask(i, this);
            scanTask.execute();
        } else
            Toast.makeText(this, getString(R.string.scan_wait), Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up the radar view on each call. If the layout has no such view, the animation object
     * is built but never started.
     */
    public final void startRadarAnimation() {
        ImageView imageView = findViewById(R.id.ivRadar);
        // Moves the radar image down 150 px and back once per 1700 ms cycle. The CycleInterpolator
        // with one cycle makes it a sine swing, repeated forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 150.0f);
        translateAnimation.setInterpolator(new CycleInterpolator(1.0f));
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(1700);
        if (imageView != null) {
            imageView.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Maps card ids to scan type codes: image to 0, video to 1, audio to 2. Any other id is
     * ignored. The scan icon is changed before the scan starts so the scanning layout shows the
     * matching type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id != R.id.cvAudio) {
            if (id != R.id.cvImage) {
                if (id == R.id.cvVideo) {
                    scanImage.setImageDrawable(ContextCompat.getDrawable(RecoveryMainActivity.this, R.drawable.ic_recovery_video));
                    startScan(1);
                }
            } else {
                scanImage.setImageDrawable(ContextCompat.getDrawable(RecoveryMainActivity.this, R.drawable.ic_recovery_image));
                startScan(0);
            }
        } else {
            scanImage.setImageDrawable(ContextCompat.getDrawable(RecoveryMainActivity.this, R.drawable.ic_recovery_audio));
            startScan(2);
        }
    }

    /**
     * Delivered on the main thread because it touches views. The empty-result screen posts
     * showResults true, so when the user returns here the result view is shown instead of the
     * scanning layout. Both views are looked up again if the fields are still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIRecoveryEvent(RecoveryUiEvent event) {
        if (event.showResults) {
            if (resultScroll == null) {
                resultScroll = findViewById(R.id.nScrollView);
            }
            if (scanningLayout == null) {
                scanningLayout = findViewById(R.id.llScanning);
            }
            scanningLayout.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);
        }
    }

    private void navigateBack(View view) {
        onBackPressed();
    }

    /**
     * Static nested class that holds the activity only through a WeakReference, so a running scan
     * does not keep a destroyed activity alive. Every main-thread callback fetches the activity
     * and does nothing if it is gone or finishing. The three per-type lists hold the accepted
     * files of the folder being scanned at the moment, not of the whole scan.
     */
    public static class ScanTask extends AsyncTask<Void, Integer, Void> {

        public final ArrayList<RecoveredPhoto> imageFiles = new ArrayList<>();
        public final ArrayList<RecoveredVideo> videoFiles = new ArrayList<>();
        public final ArrayList<AudioFile> audioFiles = new ArrayList<>();
        public final WeakReference<RecoveryMainActivity> activityRef;
        public final int mediaType;
        /**
         * Total files accepted across all folders in this scan. It is reset in onPreExecute,
         * incremented once per accepted file, and sent to the screen through publishProgress.
         */
        public int count = 0;

        public ScanTask(int type, RecoveryMainActivity activity) {
            this.mediaType = type;
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * These six comparators all pass their arguments in swapped order, so sorting puts the
         * newest first. For example, first modified at 200 and second at 100 gives
         * Long.compare(100, 200) = -1, so first sorts ahead of second.
         */
        public static int compareAudio(AudioFile first, AudioFile second) {
            return Long.compare(second.getLastModified(), first.getLastModified());
        }

        public static int advancedComparatorPhoto(RecoveredPhoto first, RecoveredPhoto second) {
            return Long.compare(second.getLastModified(), first.getLastModified());
        }

        public static int compareVideo(RecoveredVideo first, RecoveredVideo second) {
            return Long.compare(second.getLastModified(), first.getLastModified());
        }

        public static int compareHeaders(PhotoAlbum first, PhotoAlbum second) {
            return Long.compare(second.getLastModified(), first.getLastModified());
        }

        public static int compare(VideoAlbum first, VideoAlbum second) {
            return Long.compare(second.getLastModified(), first.getLastModified());
        }

        public static int compareAudioAlbums(AudioAlbum first, AudioAlbum second) {
            return Long.compare(second.getLastModified(), first.getLastModified());
        }

        /**
         * Recurses depth first. The per-type list is a shared field that every call, recursive
         * ones included, clears at its end; the files gathered so far are set aside while a
         * subfolder is scanned, so an album holds only its own folder's files. Only audio files
         * larger than 10000 bytes count.
         */
        public final void scanAudioFiles(String folderPath, File[] files, Context context) {
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (isCancelled()) {
                    break;
                }
                if (file.isDirectory()) {
                    String path = file.getPath();
                    File[] children = FileSizeFormatter.listFiles(file.getPath());
                    // Empty or unlistable subfolders are skipped without recursion, so they never
                    // produce an album.
                    if (path != null && children != null && children.length > 0) {
                        // Example: while scanning folder A with a.mp3 already collected, subfolder
                        // B is met. The list [a] is cloned and then cleared. The recursive call
                        // builds B's album and clears the list. Then [a] is restored, so A's album
                        // later holds only a.mp3.
                        ArrayList<AudioFile> outer = (ArrayList<AudioFile>) audioFiles.clone();
                        audioFiles.clear();
                        scanAudioFiles(path, children, context);
                        audioFiles.addAll(outer);
                    }
                } else if (file.getPath().endsWith(".mp3") ||
                        file.getPath().endsWith(".aac") ||
                        file.getPath().endsWith(".amr") ||
                        file.getPath().endsWith(".m4a") ||
                        file.getPath().endsWith(".ogg") ||
                        file.getPath().endsWith(".wav") ||
                        file.getPath().endsWith(".flac")) {
                    File mediaFile = new File(file.getPath());
                    // The round trip through a string gives back the same value as length(). That
                    // value is 0 for a file that cannot be read, so such a file fails the size
                    // check.
                    long length = Long.parseLong(String.valueOf(mediaFile.length()));
                    if (length > 10000) {
                        audioFiles.add(new AudioFile(file.getPath(), mediaFile.lastModified(), length));
                        publishProgress(++count);
                    }
                }
            }
            if (audioFiles.size() != 0) {
                // Skips any folder whose path contains the resolved audio restore path, and
                // therefore also its subfolders. Files found there are counted in progress but
                // never form an album.
                if (!folderPath.contains(FileSizeFormatter.resolvePath(context, context.getString(R.string.restore_folder_path_audio)))) {
                    AudioAlbum audioGridItem = new AudioAlbum();
                    audioGridItem.setPath(folderPath);
                    audioGridItem.setLastModified(new File(folderPath).lastModified());
                    Collections.sort(audioFiles, (o1, o2) -> compareAudio(o1, o2));
                    // Cloned because audioFiles is cleared at the end of this call, and the album
                    // must keep its own copy.
                    audioGridItem.setFiles((ArrayList<AudioFile>) audioFiles.clone());
                    synchronized (RecoveryMainActivity.class) {
                        // Checked under the lock so a cancelled scan adds nothing to lists that
                        // startScan may already have cleared for a new scan.
                        if (!isCancelled()) {
                            audioAlbums.add(audioGridItem);
                        }
                    }
                }

            }
            audioFiles.clear();
        }

        /**
         * Decides what counts as an image by trying to decode the file's bounds, not by its
         * extension. It uses the same recursion, restore-folder exclusion and per-folder album
         * rules as the audio scan.
         */
        public final void scanPhotoFiles(String folderPath, File[] files, Context context) {
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (isCancelled()) {
                    break;
                }
                if (file.isDirectory()) {
                    String path = file.getPath();
                    File[] children = FileSizeFormatter.listFiles(file.getPath());
                    if (path != null && children != null && children.length > 0) {
                        ArrayList<RecoveredPhoto> outer = (ArrayList<RecoveredPhoto>) imageFiles.clone();
                        imageFiles.clear();
                        scanPhotoFiles(path, children, context);
                        imageFiles.addAll(outer);
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, only the header is read and no pixels are
                    // allocated. outWidth and outHeight stay -1 when the file cannot be decoded as
                    // an image.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        // Decodable files without a common image extension need a larger size to count
                        if (!file.getPath().endsWith(".jpg") && !file.getPath().endsWith(".jpeg") && !file.getPath().endsWith(".png") && !file.getPath().endsWith(".gif")) {
                            File imageFile = new File(file.getPath());
                            long length = Long.parseLong(String.valueOf(imageFile.length()));
                            if (length > 50000) {
                                imageFiles.add(new RecoveredPhoto(file.getPath(), imageFile.lastModified(), length));
                                publishProgress(++count);
                            }
                        } else {
                            File imageFile = new File(file.getPath());
                            long length = Long.parseLong(String.valueOf(imageFile.length()));
                            if (length > 10000) {
                                imageFiles.add(new RecoveredPhoto(file.getPath(), imageFile.lastModified(), length));
                                publishProgress(++count);
                            }
                        }
                    }
                }
            }
            if (imageFiles.size() != 0 && !folderPath.contains(FileSizeFormatter.resolvePath(context, context.getString(R.string.restore_folder_path_photo)))) {
                PhotoAlbum photoFolderScan = new PhotoAlbum();
                photoFolderScan.setPath(folderPath);
                photoFolderScan.setLastModified(new File(folderPath).lastModified());
                Collections.sort(imageFiles, (o1, o2) ->
                        advancedComparatorPhoto(o1, o2));
                // Cloned for the same reason as in the audio scan: imageFiles is cleared before
                // this method returns.
                photoFolderScan.setFiles((ArrayList<RecoveredPhoto>) imageFiles.clone());
                synchronized (RecoveryMainActivity.class) {
                    if (!isCancelled()) {
                        photoAlbums.add(photoFolderScan);
                    }
                }
            }
            imageFiles.clear();
        }

        /**
         * Like the audio and photo scans, this returns early on a null listing. Every video with
         * a matching extension is kept, whatever its size.
         */
        public final void scanVideoFiles(String folderPath, File[] files, Context context) {
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (isCancelled()) {
                    break;
                }
                if (file.isDirectory()) {
                    String path = file.getPath();
                    File[] children = FileSizeFormatter.listFiles(file.getPath());
                    if (path != null && children != null && children.length > 0) {
                        ArrayList<RecoveredVideo> outer = (ArrayList<RecoveredVideo>) videoFiles.clone();
                        videoFiles.clear();
                        scanVideoFiles(path, children, context);
                        videoFiles.addAll(outer);
                    }
                } else if (file.getPath().endsWith(".3gp") ||
                        file.getPath().endsWith(".mp4") ||
                        file.getPath().endsWith(".mkv") ||
                        file.getPath().endsWith(".flv")) {
                    File mediaFile = new File(file.getPath());
                    // The text after the last dot. Since the path has just matched one of four
                    // endings, this yields for example "mp4".
                    String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    // Stays 0 when the retriever cannot open the file or reports no duration,
                    // because the exception is swallowed. The file is still added with a formatted
                    // zero duration.
                    long duration = 0;

                    try {
                        mediaMetadataRetriever.setDataSource(mediaFile.getPath());
                        duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (Exception ignored) {

                    } finally {
                        // Release runs whether or not reading the metadata worked, and any error
                        // from releasing is ignored.
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception ignored) {
                        }
                    }

                    videoFiles.add(new RecoveredVideo(file.getPath(), mediaFile.lastModified(), mediaFile.length(), extension, FileSizeFormatter.formatDuration(duration)));
                    publishProgress(++count);
                }
            }
            if (videoFiles.size() != 0 && !folderPath.contains(FileSizeFormatter.resolvePath(context, context.getString(R.string.restore_folder_path_video)))) {
                VideoAlbum videoFolderScan = new VideoAlbum();
                videoFolderScan.setPath(folderPath);
                videoFolderScan.setLastModified(new File(folderPath).lastModified());
                Collections.sort(videoFiles, (o1, o2) -> compareVideo(o1, o2));
                videoFolderScan.setFiles((ArrayList<RecoveredVideo>) videoFiles.clone());
                synchronized (RecoveryMainActivity.class) {
                    if (!isCancelled()) {
                        videoAlbums.add(videoFolderScan);
                    }
                }
            }

            videoFiles.clear();
        }

        /**
         * Runs off the main thread. It waits 2 s, scans the removable roots and then primary
         * external storage for one type, sorts that type's albums newest first, and waits 3 s
         * more. An exception stops the rest of that type's walk, but the albums gathered so far
         * are still sorted and kept. cancel(true) interrupts a sleep; the interrupt is caught and
         * the scan loops' isCancelled checks end the work.
         */
        @Override
        public Void doInBackground(Void... params) {
            RecoveryMainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Only type codes 0, 1 and 2 scan anything. Any other value just sleeps and ends,
                // so onPostExecute opens no screen.
                if (mediaType == 0) {
                    try {
                        scanPhotoFolders(activity);
                        scanPhotoFiles(absolutePath, FileSizeFormatter.listFiles(absolutePath), activity);
                    } catch (Exception ignored) {
                    }
                    synchronized (RecoveryMainActivity.class) {
                        if (!isCancelled()) {
                            Collections.sort(photoAlbums, (o1, o2) -> compareHeaders(o1, o2));
                        }
                    }
                }

                if (mediaType == 1) {
                    try {
                        scanVideoFolders(activity);
                        scanVideoFiles(absolutePath, FileSizeFormatter.listFiles(absolutePath), activity);
                    } catch (Exception ignored) {
                    }
                    synchronized (RecoveryMainActivity.class) {
                        if (!isCancelled()) {
                            Collections.sort(videoAlbums, (o1, o2) -> compare(o1, o2));
                        }
                    }
                }

                if (mediaType == 2) {
                    try {
                        scanAudioFolders(activity);
                        scanAudioFiles(absolutePath, FileSizeFormatter.listFiles(absolutePath), activity);
                    } catch (Exception ignored) {
                    }
                    synchronized (RecoveryMainActivity.class) {
                        if (!isCancelled()) {
                            Collections.sort(audioAlbums, (o1, o2) -> compareAudioAlbums(o1, o2));
                        }
                    }
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        // Collects removable storage roots, falling back to the mount table output
        public final String[] getDataDirectoryString(Context context) {
            List<String> paths = new ArrayList<>();
            InputStream inputStream = null;
            File[] externalFilesDirs = context.getExternalFilesDirs(null);
            if (externalFilesDirs != null && externalFilesDirs.length > 0) {
                for (File file : externalFilesDirs) {
                    if (file != null) {
                        // Keeps the part before the first "/Android". For example,
                        // "/storage/sdcard1/Android/data/pkg/files" gives "/storage/sdcard1".
                        String[] split = file.getPath().split("/Android");
                        if (split != null && split.length > 0) {
                            String root = split[0];
                            // Only removable volumes are kept here. Primary external storage is
                            // walked separately in doInBackground.
                            if (Environment.isExternalStorageRemovable(file)) {
                                paths.add(root);
                            }
                        }
                    }
                }
            }
            if (paths.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    Process process = new ProcessBuilder().command("mount | grep /dev/block/vold").redirectErrorStream(true).start();
                    process.waitFor();
                    inputStream = process.getInputStream();
                    byte[] buffer = new byte[1024];
                    while (inputStream.read(buffer) != -1) {
                        String chunk = new String(buffer);
                        stringBuilder.append(chunk);
                    }
                    inputStream.close();
                } catch (Exception e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                if (!stringBuilder.toString().trim().isEmpty()) {
                    String[] lines = stringBuilder.toString().split("\n");
                    if (lines.length > 0) {
                        for (String line : lines) {
                            // Takes the third space-separated field of each output line as a path.
                            paths.add(line.split(" ")[2]);
                        }
                    }
                }
            }

            // Copies the list into an array. When nothing is found the array is empty, and the
            // folder scans return at once.
            String[] result = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                result[i] = paths.get(i);
            }

            return result;
        }

        /**
         * Treats each root as a top-level album folder for the audio scan. Roots that do not exist
         * are skipped, and it stops at the next root once the task is cancelled.
         */
        public final void scanAudioFolders(Context context) {
            String[] dataDirectoryString = getDataDirectoryString(context);
            if (dataDirectoryString == null || dataDirectoryString.length <= 0) {
                return;
            }
            for (String root : dataDirectoryString) {
                if (isCancelled()) {
                    return;
                }
                File file = new File(root);
                if (file.exists()) {
                    scanAudioFiles(root, file.listFiles(), context);
                }
            }
        }

        /**
         * Same walk over the roots as scanAudioFolders, for images.
         */
        public final void scanPhotoFolders(Context context) {
            String[] dataDirectoryString = getDataDirectoryString(context);
            if (dataDirectoryString == null || dataDirectoryString.length <= 0) {
                return;
            }
            for (String root : dataDirectoryString) {
                if (isCancelled()) {
                    return;
                }
                File file = new File(root);
                if (file.exists()) {
                    scanPhotoFiles(root, file.listFiles(), context);
                }
            }
        }

        /**
         * Same walk over the roots as scanAudioFolders, for videos.
         */
        public final void scanVideoFolders(Context context) {
            String[] dataDirectoryString = getDataDirectoryString(context);
            if (dataDirectoryString == null || dataDirectoryString.length <= 0) {
                return;
            }
            for (String root : dataDirectoryString) {
                if (isCancelled()) {
                    return;
                }
                File file = new File(root);
                if (file.exists()) {
                    scanVideoFiles(root, file.listFiles(), context);
                }
            }
        }

        /**
         * Runs on the main thread before doInBackground. It resets the counter, shows the scanning
         * layout in place of the results, and starts the radar animation.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            RecoveryMainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                count = 0;
                getScanningLayout(activity).setVisibility(View.VISIBLE);
                getResultScroll(activity).setVisibility(View.GONE);
                runRadarAnimation(activity);
                // The screen stays on while scanning. onPostExecute clears the flag.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        /**
         * Runs on the main thread only for a scan that was not cancelled. If the type's album list
         * is empty, it opens the empty-result screen with the type code in the "type" extra;
         * otherwise it opens that type's album screen.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            RecoveryMainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (mediaType == 0) {
                    if (photoAlbums.size() == 0) {
                        Intent intent = new Intent(activity.getApplicationContext(), RecoveryNoFileActivity.class);
                        intent.putExtra("type", 0);
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(new Intent(activity.getApplicationContext(), AlbumPhotoActivity.class));
                    }
                }
                if (mediaType == 1) {
                    if (videoAlbums.size() == 0) {
                        Intent intent2 = new Intent(activity.getApplicationContext(), RecoveryNoFileActivity.class);
                        intent2.putExtra("type", 1);
                        activity.startActivity(intent2);
                    } else {
                        activity.startActivity(new Intent(activity.getApplicationContext(), AlbumVideoActivity.class));
                    }
                }
                if (mediaType == 2) {
                    if (audioAlbums.size() == 0) {
                        Intent intent3 = new Intent(activity.getApplicationContext(), RecoveryNoFileActivity.class);
                        intent3.putExtra("type", 2);
                        activity.startActivity(intent3);
                    } else {
                        activity.startActivity(new Intent(activity.getApplicationContext(), AlbumAudioActivity.class));
                    }
                }
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        /**
         * values[0] is the running count passed to publishProgress by the scan methods.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            RecoveryMainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                getCountText(activity).setText(String.valueOf(values[0]));
            }
        }
    }

    /**
     * These static accessors let the static ScanTask reach this activity's views and animation
     * through the reference it holds.
     */
    public static LinearLayout getScanningLayout(RecoveryMainActivity activity) {
        return activity.scanningLayout;
    }

    public static NestedScrollView getResultScroll(RecoveryMainActivity activity) {
        return activity.resultScroll;
    }

    public static void runRadarAnimation(RecoveryMainActivity activity) {
        activity.startRadarAnimation();
    }

    public static TextView getCountText(RecoveryMainActivity activity) {
        return activity.countText;
    }
}
