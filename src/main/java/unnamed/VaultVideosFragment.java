/*
 * Shows the videos stored in the vault's Videos folder as a three-column grid. The user can add
 * videos from a picker, select items, and unhide or delete the selection. Loading, hiding,
 * unhiding and deleting each run as an RxJava Observable on the io scheduler, report to the main
 * thread, and are registered with ResourceReleaser. Hiding, unhiding and deleting each end in
 * refreshList, which builds a new adapter from the files on disk. Selection state lives in
 * inActionMode, selectedCount, allSelected and the adapter items' selected flags, and
 * onDestroyActionMode resets all of them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.duplicatefile.view.CircleProgress;
import com.tools.vault.ui.MediaViewActivity;
import com.tools.vault.ui.VaultActivity;

import io.github.handharbeni.matisse.Matisse;
import io.github.handharbeni.matisse.MimeType;
import io.github.handharbeni.matisse.engine.impl.GlideEngine;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VaultVideosFragment extends Fragment implements View.OnClickListener, ItemClickListener, ActionMode.Callback, PhotoAdapter.PhotoAdapterListener {
    /**
     * Result launchers must be registered before the fragment is created, hence the field
     * initializer. The picker's result is handed to onPickResult.
     */
    public final ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));
    public TextView noFilesText;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    public TextView numberText;

    public LinearLayout bottomBar;
    public ImageView addButton;

    /**
     * Event bus subscription made in onCreateView and disposed in onDestroy.
     */
    public Disposable disposable;

    /**
     * Set by showProgressDialog and set back to null by dismissProgressDialog. numberText and
     * ringProgress point at views inside this dialog.
     */
    public ProgressDialog progressDialog;
    public CircleProgress ringProgress;
    /**
     * Replaced by every loadVideos run. The selected flags on its items are what deleteFiles and
     * unhideFiles read to pick their targets.
     */
    public PhotoAdapter adapter;

    /**
     * Destination directory handed to VaultStorage.hideFile; it is created in onCreateView.
     */
    public File videosDir;
    /**
     * Number of items flagged selected. It appears in the action mode title as count/total and is
     * the progress maximum for unhiding and deleting.
     */
    public int selectedCount;
    /**
     * Stored by onCreateActionMode and set to null when selection mode ends.
     */
    public ActionMode actionMode;
    /**
     * Opens the media viewer; only a RESULT_OK return reloads the grid.
     */
    public final ActivityResultLauncher<Intent> viewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onViewResult(result));
    /**
     * True from enterActionMode until onDestroyActionMode. While it is set, a tap toggles
     * selection instead of opening the viewer.
     */
    public boolean inActionMode = false;
    /**
     * Lets the select-all menu item alternate between selecting and clearing every item.
     */
    public boolean allSelected = false;

    public VaultVideosFragment() {
    }

    public static VaultVideosFragment newInstance() {
        return new VaultVideosFragment();
    }

    /**
     * Runs on the io scheduler. For every selected item it deletes both the file
     * VaultStorage.getFile gives for the item's name and the file at the item's path, then emits
     * the running count. An exception on one item is printed and the loop moves on. The count
     * rises once per selected item whatever File.delete returns.
     */
    private void deleteFiles(ObservableEmitter<Integer> observableEmitter) {
        if (!observableEmitter.isDisposed()) {
            try {
                // Pauses of 500 ms before and after the loop and 100 ms per item set a minimum run
                // time. Deleting 3 items takes at least 1.3 s.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int count = 0;
            // The adapter that the grid shows is left alone off the main thread; refreshList
            // loads the vault again once the run completes.
            for (int i = adapter.getItemCount() - 1; i >= 0 && !observableEmitter.isDisposed(); i--) {
                try {
                    if (adapter.getItem(i).isSelected()) {
                        File hiddenFile = VaultStorage.getFile(adapter.getItem(i).getName());
                        File file = new File(adapter.getItem(i).getPath());
                        hiddenFile.delete();
                        file.delete();

                        count++;
                        // Disposal can happen from another thread at any moment, so each emission
                        // is checked again.
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onNext(count);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Completion is sent only to a live emitter, so a disposed run never triggers the
        // observer's dismiss and reload.
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Cancels only a dialog that exists and is showing. A dialog that is not showing stays in the
     * field.
     */
    public final void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Does nothing on an empty grid or when already selecting, so repeated edit events start the
     * action mode only once. startActionMode invokes onCreateActionMode, which stores actionMode
     * and shows the bottom bar.
     */
    public void enterActionMode() {
        if (adapter.getItemCount() > 0 && !inActionMode) {
            inActionMode = true;
            requireActivity().startActionMode(this);
            adapter.setSelectionMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes each picked path, together with videosDir, to VaultStorage.hideFile and emits the
     * count after each file. An exception on one file is printed and the loop goes on, so the
     * count covers only files that did not throw. The pauses match deleteFiles.
     */
    private void hideFiles(List<String> list, ObservableEmitter<Integer> observableEmitter) {
        if (!observableEmitter.isDisposed()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int count = 0;
            for (int i = 0; i < list.size() && !observableEmitter.isDisposed(); i++) {
                try {
                    File file = new File(list.get(i));
                    VaultStorage.hideFile(getActivity(), file, videosDir);
                    count++;
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onNext(count);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Runs on the io scheduler. It builds a fresh item list from the files VaultStorage lists
     * under Videos and installs a new adapter over it.
     */
    private void loadVideos(ObservableEmitter<Boolean> observableEmitter) {
        if (!observableEmitter.isDisposed()) {
            ArrayList<PhotoItem> items = new ArrayList<>();

            for (File file : VaultStorage.listFiles("Videos")) {
                if (observableEmitter.isDisposed()) {
                    break;
                }
                try {
                    File videoFile = new File(file.getAbsolutePath());
                    // The duration comes from each file's metadata, in milliseconds. A file whose
                    // duration cannot be read or parsed throws and is left out of the list.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoFile.getPath());
                    String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration becomes a NullPointerException here, which the catch
                    // below handles by skipping the file.
                    Objects.requireNonNull(durationText);
                    long duration = Long.parseLong(durationText);

                    // The content URI uses the authority made of the package name plus .provider.
                    items.add(new PhotoItem(videoFile.getName(), videoFile.getAbsolutePath(), FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", videoFile), true, duration));

                    mediaMetadataRetriever.release();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The new adapter replaces the old one, so any selected flags on the old items are
            // dropped.
            adapter = new PhotoAdapter(items, getActivity(), this);

        }
        if (!observableEmitter.isDisposed()) {
            // The single true value carries no data; the observer acts only on onComplete.
            observableEmitter.onNext(true);
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Closes only the progress dialog. The background run keeps going, and its onComplete still
     * reloads the list.
     */
    private void onCancelClicked(View view) {
        dismissProgressDialog();
    }

    /**
     * The confirmation is closed before the progress dialog opens.
     */
    private void onDeleteConfirmed(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();

        startDeleting();
    }

    private void onPickResult(ActivityResult result) {
        // A cancelled pick does nothing. An OK result without data throws in requireNonNull.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            // Matisse turns the result into file paths, which go straight to startHiding.
            List<String> list = Matisse.obtainPathResult(Objects.requireNonNull(data));
            // The empty-state text is hidden at once, and refreshList sets it again when hiding
            // completes.
            noFilesText.setVisibility(View.GONE);
            startHiding(list);
        }
    }

    private void onUnhideConfirmed(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();

        startUnhiding();
    }

    private void onViewResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refreshList();
        }
    }

    /**
     * Reloads the vault off the main thread and updates the views on it once loading completes.
     * onNext and onError change no view, so only completion hides the progress bar.
     */
    public final void refreshList() {
        ResourceReleaser.add(Observable.<Boolean>create(observableEmitter -> loadVideos(observableEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                        // If there are items, the grid gets a fresh 3-column layout manager and
                        // the new adapter. If there are none, the empty text takes the grid's
                        // place.
                        if (adapter.getItemCount() > 0) {
                            noFilesText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            noFilesText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(Boolean loaded) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Showing makes the bar visible, then slides it up by its measured height. Hiding starts the
     * reverse slide and sets GONE at once. translationYBy is relative, so show and hide calls have
     * to alternate to bring the bar back to the same offset. A measured height of 0 moves nothing.
     */
    public final void setBottomBarVisible(boolean visible) {
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.animate().translationYBy(-((float) bottomBar.getMeasuredHeight())).setInterpolator(new DecelerateInterpolator()).start();
            return;
        }
        bottomBar.animate().setInterpolator(new DecelerateInterpolator()).translationYBy((float) bottomBar.getMeasuredHeight()).start();
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Opens a confirmation only when something is selected. Confirm dismisses it and starts
     * deleting; cancel only dismisses it.
     */
    public final void showDeleteConfirm() {
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = View.inflate(getContext(), R.layout.dialog_vault_pre_process, null);
            ((TextView) dialogView.findViewById(R.id.tvFileHeader)).setText(getString(R.string.delete));
            ((TextView) dialogView.findViewById(R.id.tvMessage)).setText(getString(R.string.delete_items));
            TextView confirmView = dialogView.findViewById(R.id.tvConfirm);
            TextView cancelView = dialogView.findViewById(R.id.tvCancel);

            builder.setView(dialogView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The window feature is requested before show, because features must be set before
                // the dialog installs its content.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }

            confirmView.setOnClickListener(view -> onDeleteConfirmed(dialog, view));
            cancelView.setOnClickListener(view -> dismissDialog(dialog, view));

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Creates and shows the dialog that each run's onNext updates. max sets both the ring's
     * maximum and the total label.
     */
    public final void showProgressDialog(int max, ProgressType progressType) {
        progressDialog = new ProgressDialog(requireContext());
        // Back presses and outside touches cannot close it; only its cancel button or
        // dismissProgressDialog can.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnDismissListener(dialog -> onProgressDismissed(dialog));
        ringProgress  = progressDialog.findViewById(R.id.pvRingProgressView);
        ringProgress.setMaxValue(max);
        ((TextView) progressDialog.findViewById(R.id.tvTotalNumber)).setText(String.valueOf(max));
        numberText = progressDialog.findViewById(R.id.tvNumber);
        TextView textView =  progressDialog.findViewById(R.id.tvType);
        // A type not listed here leaves the label as the layout set it.
        if (progressType.equals(ProgressType.HIDING)) {
            textView.setText(getString(R.string.hiding));
        } else if (progressType.equals(ProgressType.UNHIDING)) {
            textView.setText(getString(R.string.un_hiding));
        } else if (progressType.equals(ProgressType.DELETING)) {
            textView.setText(getString(R.string.deleting));
        }
        progressDialog.findViewById(R.id.btnCancel).setOnClickListener(view -> onCancelClicked(view));
    }

    private static void onProgressDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Uses the same dialog layout as the delete confirmation but keeps the layout's own header and
     * message text. Confirm starts unhiding.
     */
    public final void showUnhideConfirm() {
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = View.inflate(getContext(), R.layout.dialog_vault_pre_process, null);
            TextView confirmView = dialogView.findViewById(R.id.tvConfirm);
            TextView cancelView = dialogView.findViewById(R.id.tvCancel);
            builder.setView(dialogView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }

            confirmView.setOnClickListener(view -> onUnhideConfirmed(dialog, view));
            cancelView.setOnClickListener(view -> dismissOtherDialog(dialog, view));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private static void dismissOtherDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    public final void startDeleting() {
        // The maximum is selectedCount, the number of items deleteFiles will find flagged.
        showProgressDialog(selectedCount, ProgressType.DELETING);

        ResourceReleaser.add(Observable.<Integer>create(observableEmitter -> deleteFiles(observableEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<Integer>() {
                    @Override
                    public void onNext(Integer num) {
                        numberText.setText(String.valueOf(num));
                        ringProgress.setValue(num);
                    }

                    @Override
                    public void onComplete() {
                        // The selection is reset and action mode ended before the reload, so the
                        // new adapter starts with nothing selected.
                        selectedCount = 0;

                        onDestroyActionMode(actionMode);
                        dismissProgressDialog();
                        refreshList();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    public final void startHiding(List<String> list) {
        // The maximum is the number of picked paths. Completion only closes the dialog and
        // reloads, since no selection is involved.
        showProgressDialog(list.size(), ProgressType.HIDING);

        ResourceReleaser.add(Observable.<Integer>create(observableEmitter -> hideFiles(list, observableEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<Integer>() {
                    @Override
                    public void onNext(Integer num) {
                        numberText.setText(String.valueOf(num));
                        ringProgress.setValue(num);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        refreshList();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }


    public final void startUnhiding() {
        // Works like startDeleting, with unhideFiles doing the per-item work.
        showProgressDialog(selectedCount, ProgressType.UNHIDING);
        ResourceReleaser.add(Observable.<Integer>create(observableEmitter -> unhideFiles(observableEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<Integer>() {
                    @Override
                    public void onNext(Integer num) {
                        numberText.setText(String.valueOf(num));
                        ringProgress.setValue(num);
                    }

                    @Override
                    public void onComplete() {
                        selectedCount = 0;

                        onDestroyActionMode(actionMode);
                        dismissProgressDialog();
                        refreshList();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Restores each selected item by pairing its file at the item path with the location
     * VaultStorage.getOriginalPath gives for its name, and passing the pair to
     * VaultStorage.unhideFile. Counting, error handling and pauses work as in deleteFiles.
     */
    private void unhideFiles(ObservableEmitter<Integer> observableEmitter) {
        if (!observableEmitter.isDisposed()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int count = 0;
            for (int i = adapter.getItemCount() - 1; i >= 0 && !observableEmitter.isDisposed(); i--) {
                try {
                    if (adapter.getItem(i).isSelected()) {
                        File file = new File(VaultStorage.getOriginalPath(adapter.getItem(i).getName()));
                        File tempFile = new File(adapter.getItem(i).getPath());

                        VaultStorage.unhideFile(getActivity(), new Pair<>(tempFile, file));
                        count++;
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onNext(count);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!observableEmitter.isDisposed()) {
            observableEmitter.onComplete();
        }
    }

    /**
     * Outside selection mode, a tap opens the viewer with the whole list and index i. Inside it, a
     * tap toggles that item's flag, moves selectedCount by one and updates the title. Example:
     * with 2 of 5 selected, tapping a selected item shows 1/5.
     */
    @Override
    public void onItemClick(int i, ArrayList<PhotoItem> arrayList) {
        if (!inActionMode) {
            Intent intent = new Intent(getContext(), MediaViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("IMAGELIST", arrayList);
            intent.putExtras(bundle);
            intent.putExtra("SELECTED_IMAGE", i);
            viewLauncher.launch(intent);
            return;
        }

        if (arrayList.get(i).isSelected()) {
            arrayList.get(i).setSelected(false);
            selectedCount--;
            updateActionTitle(actionMode, selectedCount);
        } else {
            arrayList.get(i).setSelected(true);
            selectedCount++;
            updateActionTitle(actionMode, selectedCount);

        }
        // Only the tapped cell is redrawn.
        adapter.notifyItemChanged(i);
    }

    /**
     * A long press outside selection mode starts it and selects the pressed item, so the count
     * goes from 0 to 1. During selection a long press is ignored.
     */
    @Override
    public void onItemLongClick(int i, ArrayList<PhotoItem> arrayList) {
        if (!inActionMode) {
            enterActionMode();
            selectedCount++;
            updateActionTitle(actionMode, selectedCount);
            arrayList.get(i).setSelected(true);
        }
    }

    /**
     * An edit event from the bus starts selection mode with nothing selected.
     */
    @Override
    public void onEvent(EventType eventType, Object obj) {
        if (eventType == EventType.VAULT_VIDEO_EDIT) {
            enterActionMode();
        }
    }

    /**
     * Select all alternates: the first press flags every item and sets the count to the item
     * total, the next clears all and sets it to 0. Any other item is consumed without effect.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_selectall) {
            if (!allSelected) {
                allSelected = true;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.getItem(i).setSelected(true);
                }
                selectedCount = adapter.getItemCount();
            } else {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.getItem(i).setSelected(false);
                }
                selectedCount = 0;
                allSelected = false;
            }

            updateActionTitle(actionMode, selectedCount);
            adapter.notifyDataSetChanged();

        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivAdd) {
            openFilePicker();
        } else if (view.getId() == R.id.tvUnhide) {
            showUnhideConfirm();
        } else if (view.getId() == R.id.tvDelete) {
            showDeleteConfirm();
        }
    }

    /**
     * Opens the Matisse picker for videos only, with up to 50 items and camera capture. The result
     * comes back through pickLauncher.
     */
    public final void openFilePicker() {
        Matisse.from(this).choose(MimeType.ofVideo(), false).countable(false)
                .maxSelectable(50).capture(true).imageEngine(new GlideEngine()).originalEnable(false)
                .showSingleMediaType(true).setOnSelectedListener((uriList, pathList) -> onFilesSelected(uriList, pathList))
                .forResult(pickLauncher);
    }

    /**
     * Changes made inside the picker are only logged. The paths that are used come from the final
     * result in onPickResult.
     */
    private static void onFilesSelected(List<?> uriList, List<?> pathList) {
        Log.e("onSelected", "onSelected: pathList=" + pathList);
    }

    /**
     * Stores the mode so the item handlers can set its title, shows the bottom bar and hides the
     * add button. The host must be a VaultActivity or the cast throws.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_vault_select_all, menu);
        this.actionMode = actionMode;
        updateActionTitle(actionMode, selectedCount);
        setBottomBarVisible(true);
        addButton.setVisibility(View.GONE);
        VaultActivity vaultActivity = ((VaultActivity) requireActivity());
        vaultActivity.setTabsEnabled(true);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Outside selection mode there is nothing to end: a back press, or the callback that
        // finish() below sends once more.
        if (!inActionMode) {
            return;
        }
        // Cleared before finish() below, which is what lets the repeated callback stop at the
        // guard.
        this.inActionMode = false;
        this.selectedCount = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setSelected(false);
        }
        this.allSelected = false;

        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        if (actionMode != null) {
            this.actionMode.finish();
            this.actionMode = null;
        }
        setBottomBarVisible(false);
        addButton.setVisibility(View.VISIBLE);
        VaultActivity vaultActivity = ((VaultActivity) requireActivity());
        vaultActivity.setTabsEnabled(false);

    }

    /**
     * The title reads selected/total, for example 3/12; actionMode must not be null.
     */
    public void updateActionTitle(ActionMode actionMode, int count) {
        actionMode.setTitle(count + "/" + adapter.getItemCount());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_vault_videos, viewGroup, false);
        // The returned subscription is kept so that onDestroy can dispose it.
        disposable = EventBus.getInstance().register(new VaultLifecycleCallback(this));

        progressBar = view.findViewById(R.id.progressBar);
        noFilesText = view.findViewById(R.id.tvNoFilesFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        bottomBar = view.findViewById(R.id.llBottomBar);
        view.findViewById(R.id.tvUnhide).setOnClickListener(this);
        view.findViewById(R.id.tvDelete).setOnClickListener(this);

        addButton = view.findViewById(R.id.ivAdd);
        addButton.setOnClickListener(this);

        // Makes sure the hidden-videos directory exists before the first load and before any
        // hiding.
        videosDir = new File(VaultStorage.rootPath + File.separator + "Videos");
        VaultStorage.createDirectory(videosDir);
        refreshList();
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the event bus subscription is released here; the Rx runs were handed to
        // ResourceReleaser.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The callback is enabled from the start and tied to the activity's lifecycle, so every
        // back press ends the selection state, if one is on, and does not reach handlers
        // registered earlier.
        requireActivity().getOnBackPressedDispatcher().addCallback(requireActivity(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Ends selection mode and finishes the stored mode when one is active; otherwise
                // the call returns at once.
                onDestroyActionMode(actionMode);
            }
        });
    }
}
