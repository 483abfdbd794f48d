/*
 * Scans external storage on an RxJava io thread and hands the result to the main thread, where it
 * replaces the empty category lists the screen starts with and fills in the per-category counts.
 * Until then the scanning panel is visible; onScanFinished, or an ActivityReadyEvent whose message
 * is true, switches to the result panel. Opening a category passes its groups through the static
 * duplicateGroups field, so the next screen works on the same list objects, and onResume recounts
 * from them when the user comes back.
 */
package com.tools.duplicatefile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.bigfileclean.utility.MimeTypes;
import com.tools.duplicatefile.Model.Cont;
import com.tools.duplicatefile.Model.DataModel;
import com.tools.duplicatefile.adapter.ItemRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.BaseActivity;
import unnamed.ActivityReadyEvent;
import unnamed.ResourceReleaser;
import unnamed.ScanOptions;

/**
 * Finds the files of external storage that have equal content (same size, then same MD5 digest),
 * sorts the groups into the five {@link Cont} categories and shows how many files each holds. A
 * category opens its groups in DuplicateDeleteActivity, or DuplicateNoFileActivity when it has
 * none.
 */
public class DuplicateActivity extends BaseActivity {

    /** The groups of the category last opened; DuplicateDeleteActivity lists and prunes them. */
    public static ArrayList<DataModel> duplicateGroups;

    /** Category titles, by {@link Cont} code. */
    public static final int[] TITLES = {0, R.string.duplicate_image, R.string.duplicate_video,
            R.string.duplicate_audio, R.string.duplicate_doc, R.string.duplicate_other_files};

    /** Duplicate groups by {@link Cont} code (index 0 unused); empty until the scan ends. */
    public ArrayList<ArrayList<DataModel>> categories = emptyCategories();
    /**
     * Indexed by Cont code like TITLES and categories; only the slots from Cont.IMAGE to
     * Cont.OTHERFILE are filled in onCreate.
     */
    public final TextView[] countTexts = new TextView[TITLES.length];
    public LinearLayout scanningLayout;
    public LinearLayout resultLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate);
        // Registered before the scan starts so an ActivityReadyEvent posted at any point while the
        // activity lives reaches onActivityReady; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        scanningLayout = findViewById(R.id.llScanning);
        resultLayout = findViewById(R.id.llResult);
        LinearLayout rows = findViewById(R.id.llCategories);
        for (int type = Cont.IMAGE; type <= Cont.OTHERFILE; type++) {
            // Inflated with attachToRoot false and then added, so the row's layout params come
            // from the rows container.
            View row = LayoutInflater.from(this).inflate(R.layout.item_duplicate_category, rows, false);
            ((ImageView) row.findViewById(R.id.ivIcon)).setImageResource(ItemRecyclerViewAdapter.iconOf(type));
            ((TextView) row.findViewById(R.id.tvTitle)).setText(TITLES[type]);
            countTexts[type] = row.findViewById(R.id.tvCount);
            // An effectively final copy of the loop counter, which the click lambda needs.
            final int category = type;
            row.setOnClickListener(v -> openCategory(category));
            rows.addView(row);
        }
        // Until onScanFinished runs, categories holds only empty lists, so the onResume that
        // follows shows 0 for each category.
        startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // DuplicateDeleteActivity removes deleted files from the shared groups.
        updateCounts();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ResourceReleaser.release();
        super.onDestroy();
    }

    public final void startScan() {
        scanningLayout.setVisibility(View.VISIBLE);
        // A repeated scan hides the old counts until onScanFinished shows the panel again.
        resultLayout.setVisibility(View.GONE);
        File root = Environment.getExternalStorageDirectory();
        // findDuplicates runs on the io scheduler and onScanFinished on the main thread, which it
        // needs because it touches views; a failure is only printed, leaving categories empty and
        // the scanning panel up.
        ResourceReleaser.add(Observable.fromCallable(() -> findDuplicates(root))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanFinished, Throwable::printStackTrace));
    }

    private void onScanFinished(ArrayList<ArrayList<DataModel>> found) {
        // Replaced as a whole; a category opened before this point finds an empty list and goes to
        // DuplicateNoFileActivity.
        categories = found;
        updateCounts();
        showResults();
    }

    /** The children post this after their first layout: the results stand behind them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityReady(ActivityReadyEvent event) {
        // A false message leaves the panels as they are.
        if (event.message) {
            showResults();
        }
    }

    public final void showResults() {
        scanningLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    public final void updateCounts() {
        for (int type = Cont.IMAGE; type <= Cont.OTHERFILE; type++) {
            // Shows files, not groups: two groups of 2 and 3 files show 5.
            countTexts[type].setText(String.valueOf(fileCount(categories.get(type))));
        }
    }

    public final void openCategory(int type) {
        ArrayList<DataModel> groups = categories.get(type);
        // Decided by file count, not group count, so a category whose groups have all been emptied
        // also opens DuplicateNoFileActivity.
        if (fileCount(groups) == 0) {
            Intent intent = new Intent(this, DuplicateNoFileActivity.class);
            intent.putExtra("image_type", type);
            startActivity(intent);
        } else {
            // The static field holds this very list, so the next screen's changes to it appear in
            // updateCounts on return.
            duplicateGroups = groups;
            Intent intent = new Intent(this, DuplicateDeleteActivity.class);
            intent.putExtra("title_tool_bar", getString(TITLES[type]));
            startActivity(intent);
        }
    }

    public static int fileCount(List<DataModel> groups) {
        // An empty list gives 0.
        int count = 0;
        for (DataModel group : groups) {
            count += group.getItems().size();
        }
        return count;
    }

    public static ArrayList<ArrayList<DataModel>> emptyCategories() {
        ArrayList<ArrayList<DataModel>> categories = new ArrayList<>();
        // Adds Cont.OTHERFILE + 1 lists, so every index from 0 through Cont.OTHERFILE is valid.
        for (int i = 0; i <= Cont.OTHERFILE; i++) {
            categories.add(new ArrayList<>());
        }
        return categories;
    }

    /**
     * Groups of two or more non-empty files under {@code root} with equal content, by category;
     * hidden files and folders are skipped. Groups come largest size first, each group's files in
     * path order and all of them marked for removal, the group titled with its first file's name.
     */
    public static ArrayList<ArrayList<DataModel>> findDuplicates(File root) {
        // Grouping by size first means only files that share a size with another file are ever
        // read and hashed.
        Map<Long, List<File>> bySize = new HashMap<>();
        collectFiles(root, bySize);
        List<Long> sizes = new ArrayList<>(bySize.keySet());
        // Largest size first, so within each category the groups come in descending file size.
        sizes.sort(Collections.reverseOrder());
        ArrayList<ArrayList<DataModel>> categories = emptyCategories();
        for (long size : sizes) {
            List<File> sameSize = bySize.get(size);
            // A size held by one file cannot have a twin, so it is skipped without reading the
            // file.
            if (sameSize.size() < 2) {
                continue;
            }
            // LinkedHashMap keeps digests in first-seen order, so same-size groups follow the walk
            // order of collectFiles.
            Map<String, List<File>> byDigest = new LinkedHashMap<>();
            for (File file : sameSize) {
                String digest = digestOf(file);
                // A file that cannot be read gets a null digest and is left out of every group.
                if (digest != null) {
                    byDigest.computeIfAbsent(digest, key -> new ArrayList<>()).add(file);
                }
            }
            for (List<File> same : byDigest.values()) {
                if (same.size() < 2) {
                    continue;
                }
                // Path order makes the first file, which names the group and decides its category,
                // the same for the same set of paths.
                same.sort(Comparator.comparing(File::getPath));
                // The whole group takes the first file's category: if the first path's MIME type
                // starts with image/, the group goes under IMAGE whatever the other files'
                // extensions are.
                int type = typeOf(same.get(0));
                ArrayList<ScanOptions> items = new ArrayList<>();
                for (File file : same) {
                    ScanOptions options = new ScanOptions();
                    options.setFile(file);
                    options.setLimit(type);
                    items.add(options);
                }
                DataModel group = new DataModel();
                group.setTitleGroup(same.get(0).getName());
                group.setListDuplicate(items);
                categories.get(type).add(group);
            }
        }
        // Every category list is present, possibly empty.
        return categories;
    }

    private static void collectFiles(File dir, Map<Long, List<File>> bySize) {
        // listFiles returns null for a folder that cannot be listed, which ends that branch
        // quietly.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A dot-named folder is skipped with all it contains, not just its own entry.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectFiles(file, bySize);
            } else if (file.length() > 0) {
                bySize.computeIfAbsent(file.length(), key -> new ArrayList<>()).add(file);
            }
        }
    }

    /** MD5 of the file's content in hex, or null when it cannot be read. */
    public static String digestOf(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Reads in 64 KiB chunks so a large file is hashed without being loaded whole.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            // Signum 1 keeps the value positive; toString(16) drops leading zeros, so a digest
            // starting with a zero byte gives fewer than 32 characters, which still compares equal
            // for equal content.
            return new BigInteger(1, md5.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read error, or MD5 not being available, yields null and the file is dropped from
            // grouping.
            return null;
        }
    }

    /** The {@link Cont} category of a file, from the MIME type of its extension. */
    public static int typeOf(File file) {
        String mimeType = MimeTypes.getMimeType(file);
        // No MIME type for the file puts it under OTHERFILE.
        if (mimeType == null) {
            return Cont.OTHERFILE;
        } else if (mimeType.startsWith("image/")) {
            return Cont.IMAGE;
        } else if (mimeType.startsWith("video/")) {
            return Cont.VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return Cont.AUDIO;
        } else if (mimeType.startsWith("text/") || mimeType.equals("application/pdf")
                || mimeType.equals("application/rtf") || mimeType.equals("application/msword")
                || mimeType.startsWith("application/vnd.ms-")
                || mimeType.startsWith("application/vnd.openxmlformats-officedocument.")
                || mimeType.startsWith("application/vnd.oasis.opendocument.")) {
            return Cont.DOCCUNMENT;
        }
        return Cont.OTHERFILE;
    }
}
