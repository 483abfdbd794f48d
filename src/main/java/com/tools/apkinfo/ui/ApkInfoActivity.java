/*
 * Loading runs in three steps. onCreate wires the toolbar and views and subscribes to an io-thread
 * Observable that emits the finished list once. findApks gathers the files through collectApks,
 * then parses each into an ApkItem, checking for disposal between files. On the main thread, the
 * observer hides the spinner and shows either the list or the empty message. ApkAdapter binds rows
 * from items that were read up front, so no archive is parsed while scrolling.
 */
package com.tools.apkinfo.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.ResourceReleaser;

/**
 * APK analyser: finds the .apk files on shared storage and shows, for each one the package
 * manager can read, its icon, label, package, version, minimum and target SDK, file size and
 * requested permissions, with a button that shares the file.
 */
public class ApkInfoActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public TextView noApkTextView;
    public View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noApkTextView = findViewById(R.id.tvNoApkFound);
        progressBar = findViewById(R.id.progressBar);

        // Work runs on an io thread and results arrive on the main thread, where views may be
        // touched. The returned disposable is handed to ResourceReleaser, which onDestroy
        // releases.
        ResourceReleaser.add(
                Observable.create(this::findApks)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<ApkItem>>() {
                            @Override
                            public void onNext(List<ApkItem> apkItems) {
                                progressBar.setVisibility(View.GONE);
                                // An empty list, meaning no archives were found or none could be
                                // parsed, shows the message instead of setting an adapter.
                                if (apkItems.isEmpty()) {
                                    noApkTextView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setAdapter(new ApkAdapter(apkItems));
                                }
                            }

                            @Override
                            public void onError(Throwable th) {
                                // A throw inside findApks reaches onError, so an error ends in the
                                // same empty view as finding nothing.
                                progressBar.setVisibility(View.GONE);
                                noApkTextView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    @Override
    public void onDestroy() {
        ResourceReleaser.release();
        super.onDestroy();
    }

    /** Runs on an io thread: walks shared storage and reads each archive found. */
    private void findApks(ObservableEmitter<List<ApkItem>> emitter) {
        List<File> files = new ArrayList<>();
        // The whole tree is gathered before any file is parsed, so disposal is not checked during
        // the walk itself.
        collectApks(Environment.getExternalStorageDirectory(), files);

        PackageManager packageManager = getPackageManager();
        List<ApkItem> apkItems = new ArrayList<>();
        for (File file : files) {
            // Disposal is checked once per file. Once the subscription is disposed, the remaining
            // archives are not parsed and nothing is emitted.
            if (emitter.isDisposed()) {
                return;
            }
            // GET_PERMISSIONS is what fills requestedPermissions, which each row's permission line
            // shows.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getPath(),
                    PackageManager.GET_PERMISSIONS);
            // A file the package manager cannot parse is not an APK it could install.
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                continue;
            }
            apkItems.add(new ApkItem(file, packageInfo, packageManager));
        }
        // The list is emitted once, whole, after every file has been read, so the screen shows no
        // rows until then.
        emitter.onNext(apkItems);
        emitter.onComplete();
    }

    /** Adds the .apk files under {@code dir}, folder by folder in name order. */
    private static void collectApks(File dir, List<File> files) {
        // listFiles returns null for a folder that cannot be read, so that branch adds nothing and
        // the walk goes on.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Files are compared by path name, so within each folder the entries come in name order,
        // with folders and files mixed together.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectApks(child, files);
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                files.add(child);
            }
        }
    }

    /** What the package manager read from one archive. */
    public static class ApkItem {
        public final String path;
        public final long size;
        public final Drawable icon;
        public final String label;
        public final String packageName;
        public final String versionName;
        public final int versionCode;
        public final String minSdk;
        public final int targetSdk;
        public final String[] permissions;

        ApkItem(File file, PackageInfo packageInfo, PackageManager packageManager) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The label and icon are read from the archive's own resources.
            applicationInfo.sourceDir = file.getPath();
            applicationInfo.publicSourceDir = file.getPath();
            path = file.getPath();
            size = file.length();
            icon = applicationInfo.loadIcon(packageManager);
            // loadLabel falls back to the package name when the archive declares no label.
            label = applicationInfo.loadLabel(packageManager).toString();
            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            // ApplicationInfo.minSdkVersion exists only from API 24 (N); older systems show a
            // question mark instead.
            minSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? String.valueOf(applicationInfo.minSdkVersion) : "?";
            targetSdk = applicationInfo.targetSdkVersion;
            // An archive that requests no permissions gets an empty array, so the join at bind
            // time gives an empty string instead of failing on null.
            permissions = packageInfo.requestedPermissions == null
                    ? new String[0] : packageInfo.requestedPermissions;
        }
    }

    /** One row per archive, with its share button. */
    public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ViewHolder> {

        private final List<ApkItem> items;

        ApkAdapter(List<ApkItem> items) {
            this.items = items;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivApkIcon;
            final TextView tvApkLabel;
            final TextView tvApkDetails;
            final TextView tvApkPermissions;
            final Button btnShare;

            ViewHolder(View view) {
                super(view);
                ivApkIcon = view.findViewById(R.id.ivApkIcon);
                tvApkLabel = view.findViewById(R.id.tvApkLabel);
                tvApkDetails = view.findViewById(R.id.tvApkDetails);
                tvApkPermissions = view.findViewById(R.id.tvApkPermissions);
                btnShare = view.findViewById(R.id.btnShare);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_apk_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ApkItem item = items.get(position);
            // The size text is built at bind time from the byte count stored in the item.
            StorageSize size = StorageUtil.convertStorageSize(item.size);
            holder.ivApkIcon.setImageDrawable(item.icon);
            holder.tvApkLabel.setText(item.label);
            // The details make four lines: package name, version name and code, minimum and target
            // SDK, then size and path.
            holder.tvApkDetails.setText(TextUtils.join("\n", new String[]{
                    item.packageName,
                    getString(R.string.apk_version, item.versionName, item.versionCode),
                    getString(R.string.apk_sdk, item.minSdk, item.targetSdk),
                    size.value + size.suffix + "  " + item.path}));
            holder.tvApkPermissions.setText(getString(R.string.apk_permissions,
                    TextUtils.join(", ", item.permissions)));
            // Each bind sets a new listener that captures this row's item, so a recycled row
            // shares the file it now shows, not the one it showed before.
            holder.btnShare.setOnClickListener(view -> DeviceUtils.shareApk(ApkInfoActivity.this, item.path));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
