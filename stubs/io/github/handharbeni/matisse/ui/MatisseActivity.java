/*
 * Reads the media kind, the limit and the thumbnail size from the launching intent, fills the path
 * list once in onCreate, keeps the ticked paths in the order they were ticked, and puts them in
 * the result when the done button is pressed.
 */
package io.github.handharbeni.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.github.handharbeni.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): lists the device's photos
 * or videos from the media store, newest first, lets the user tick up to the allowed number and
 * returns their file paths.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THUMBNAIL_SIZE = "extra_thumbnail_size";

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private int maxSelectable;
    private int thumbnailSize;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        thumbnailSize = getIntent().getIntExtra(EXTRA_THUMBNAIL_SIZE, 0);
        if (thumbnailSize <= 0) {
            thumbnailSize = (int) (64 * getResources().getDisplayMetrics().density);
        }
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setAdapter(new PathAdapter());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> finishWithResult());
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(android.R.string.ok) + " (" + picked.size() + "/" + maxSelectable + ")");
        doneButton.setEnabled(!picked.isEmpty());
    }

    private void toggle(String path, CheckBox box) {
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < maxSelectable) {
            picked.add(path);
        }
        box.setChecked(picked.contains(path));
        updateDoneButton();
        if (SelectionCreator.listener() != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String p : picked) {
                uris.add(Uri.fromFile(new File(p)));
            }
            SelectionCreator.listener().onSelected(uris, new ArrayList<>(picked));
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Only the paths are returned here; Matisse also returns the selected URIs under its own
        // result extra.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }

    /** One row per file: its thumbnail, its name and a tick box. */
    private class PathAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String path = paths.get(position);
            LinearLayout row = new LinearLayout(MatisseActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            ImageView thumbnail = new ImageView(MatisseActivity.this);
            row.addView(thumbnail, new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            if (SelectionCreator.engine() != null) {
                SelectionCreator.engine()
                        .loadThumbnail(MatisseActivity.this, thumbnailSize, thumbnail, Uri.fromFile(new File(path)));
            }
            TextView name = new TextView(MatisseActivity.this);
            name.setText(new File(path).getName());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            CheckBox box = new CheckBox(MatisseActivity.this);
            box.setChecked(picked.contains(path));
            box.setClickable(false);
            row.addView(box);
            row.setOnClickListener(v -> toggle(path, box));
            return row;
        }
    }
}
