/*
 * Shows the photos kept in the vault's Photos folder as a three-column grid and runs the hide,
 * unhide and delete work on them. Each load, hide, unhide and delete runs in an RxJava Observable
 * on the io scheduler and reports to the main thread. A load replaces photoAdapter; the other
 * three report a running count to a progress dialog and then reload. Selection mode is an
 * ActionMode entered by long press or a VAULT_PHOTO_EDIT event and ended by finishing a run, the
 * framework or back press. selectionMode, selectedCount, allSelected and actionMode are kept in
 * step across those paths.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import io.github.handharbeni.matisse.SelectionCreator;
import io.github.handharbeni.matisse.engine.impl.GlideEngine;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serves as its own adapter listener, click listener and ActionMode callback, so
 * startActionMode(this) routes the contextual bar's events back to this class.
 */
public class VaultPhotosFragment extends Fragment implements PhotoAdapter.PhotoAdapterListener, View.OnClickListener, ItemClickListener, ActionMode.Callback {

    /**
     * True from enterSelectionMode until onDestroyActionMode. It decides whether an item click
     * opens the viewer or toggles that item.
     */
    private  boolean selectionMode = false;
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    private ProgressBar progressBar;
    private TextView noFilesText;
    private ActionMode actionMode;
    private LinearLayout bottomBar;
    private  TextView numberText;
    private CircleProgress ringProgress;
    /**
     * Replaced by each showProgressDialog and set to null once dismissed. ringProgress and
     * numberText point into the current dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Counted by hand alongside each item's flag, not read from the adapter. The unhide and delete
     * dialogs open only when it is above zero, and it sets the progress maximum for those runs.
     */
    private  int selectedCount;
    /**
     * Tracks which way the next select-all tap goes.
     */
    private boolean allSelected = false;
    /**
     * Event bus registration made in onCreateView and disposed in onDestroy.
     */
    private Disposable disposable;
    private ImageView addButton;

    /**
     * Both launchers are registered as field initializers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPickerResult);
    private final ActivityResultLauncher<Intent> mediaViewLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), this::onMediaViewResult);

    public static VaultPhotosFragment newInstance() {
        return new VaultPhotosFragment();
    }

    /**
     * A cancelled picker changes nothing. On success the no-files text is hidden first, then the
     * returned file paths are hidden into the vault.
     */
    private void onPickerResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            List<String> list = Matisse.obtainPathResult(activityResult.getData());

            noFilesText.setVisibility(View.GONE);
            hideSelected(list);
        }
    }

    private void onMediaViewResult(ActivityResult activityResult) {
      if (activityResult.getResultCode() == Activity.RESULT_OK) {
        refreshPhotoList();
      }
    }

    /**
     * Images only, up to 100, uncounted, without preview. The picker's result comes back through
     * pickerLauncher to onPickerResult.
     */
    private void openImagePicker() {
        SelectionCreator pickerSetting = Matisse
                .from(this)
                .choose(MimeType.ofImage(), false)
                .countable(false)
                .maxSelectable(100);

        pickerSetting
                .gridExpectedSize(getResources()
                    .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .showSingleMediaType(true)
                .autoHideToolbarOnSingleTap(true)
                .forResult(pickerLauncher);
    }

    /**
     * Runs on an io thread. Each file in the vault's Photos folder becomes a PhotoItem with a
     * content Uri from FileProvider, under the package name plus ".provider". A file whose item
     * can't be built is skipped. photoAdapter is replaced only when the emitter wasn't disposed at
     * the start. The grid shows the new list only after refreshPhotoList's onComplete attaches it
     * on the main thread.
     */
    private void loadVaultPhotos(ObservableEmitter<Boolean> v) {

        if(!v.isDisposed()){
            ArrayList<PhotoItem> photoList = new ArrayList<>();

            for(File it: VaultStorage.listFiles("Photos")){
                // Stops listing early once the subscriber is gone. The adapter is still built from
                // the items gathered so far.
                if(v.isDisposed()){
                    break;
                }
                try {

                    File f = new File(it.getAbsolutePath());

                    photoList.add(new PhotoItem(
                            f.getName(),
                            f.getAbsolutePath(),
                            FileProvider.getUriForFile(
                                    requireActivity(),
                                    requireActivity().getPackageName() + ".provider",
                                    f),
                            false));

                } catch (Exception e) {e.printStackTrace();}
            }

            photoAdapter =
                     new PhotoAdapter(photoList, getActivity(), this);
        }


        // The true value carries no result; only onComplete is acted on.
        if(!v.isDisposed()){
            v.onNext(true);
        }

        if(!v.isDisposed()){
             v.onComplete();
        }

    }

    /**
     * The dialog's maximum is the number of picked paths, and each onNext shows the running count:
     * three paths show 1, 2, 3 of 3. On completion the dialog closes and the grid reloads so the
     * new files appear.
     */
    private void hideSelected(List<String> list){
        showProgressDialog(list.size(), ProgressType.HIDING);

        ResourceReleaser.add(Observable.<Integer>create(v -> hideFilesInBackground(list, v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Integer pos) {
                        numberText.setText(String.valueOf(pos));
                        ringProgress.setValue(pos);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        refreshPhotoList();
                    }
                }));

    }

    /**
     * Progress is measured against selectedCount. On completion the count is cleared and selection
     * mode ended before the dialog closes and the list reloads from disk.
     */
    private void deleteSelected(){
        showProgressDialog(selectedCount, ProgressType.DELETING);

        ResourceReleaser.add(Observable.<Integer>create(v -> deleteFilesInBackground(v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Integer pos) {
                        numberText.setText(String.valueOf(pos));
                        ringProgress.setValue(pos);
                    }

                    @Override
                    public void onComplete() {
                        selectedCount = 0;
                        // This ends the action mode itself; the framework callback that its
                        // finish() sends then finds selection mode over.
                        onDestroyActionMode(actionMode);
                        dismissProgressDialog();
                        refreshPhotoList();
                    }
              }));
    }

    /**
     * Same flow as deleteSelected, with unhideFilesInBackground as the worker and the unhiding
     * label on the dialog.
     */
    private void unhideSelected(){
        showProgressDialog(selectedCount, ProgressType.UNHIDING);

        ResourceReleaser.add(Observable.<Integer>create(v -> unhideFilesInBackground(v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Integer pos) {
                        numberText.setText(String.valueOf(pos));
                        ringProgress.setValue(pos);
                    }

                    @Override
                    public void onComplete() {
                        selectedCount = 0;
                        onDestroyActionMode(actionMode);
                        dismissProgressDialog();
                        refreshPhotoList();
                    }

                    }));
    }

    /**
     * photoAdapter is assigned inside loadVaultPhotos, so onComplete below reads the adapter that
     * this load just built. A new three-column GridLayoutManager is set on every reload.
     */
    private void refreshPhotoList(){
        ResourceReleaser.add(Observable.<Boolean>create(v -> loadVaultPhotos(v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Boolean isSuccess) {}

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                        // An empty vault hides the grid and shows the no-files text instead.
                        if(photoAdapter.getItemCount() > 0){
                            noFilesText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView
                                .setLayoutManager(new GridLayoutManager(getActivity(), 3));

                            recyclerView.setAdapter(photoAdapter);
                            photoAdapter.notifyDataSetChanged();

                        } else {
                            noFilesText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        // Created on the main thread, since onComplete is observed there, so the
                        // resetMenu call runs on that thread 3000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left in the meantime.
                                if (getActivity() != null) {
                                    ((VaultActivity)getActivity()).resetMenu();
                                }
                            }
                        }, 3000);



                    }
                }));

    }

    /**
     * Waits 500 ms and makes sure the Photos folder exists. It then passes each path to
     * VaultStorage.hideFile, pausing 100 ms after each, and pauses a final 500 ms before
     * completing. The count rises only when hideFile returns: for paths a, b, c where b throws,
     * the counts emitted are 1 then 2, so the ring ends at 2 of 3.
     */
    private void hideFilesInBackground(List list, ObservableEmitter<Integer> v){

        if(!v.isDisposed()){

            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            int pos = 0;

            String path = VaultStorage.rootPath + File.separator + "Photos";

            File of = new File(path);
            VaultStorage.createDirectory(of);

            // The dispose check in the condition ends the loop between files once the subscriber
            // is gone.
            for (int index = 0; index < list.size() && !v.isDisposed(); index++){

                try {
                  File file = new File((String) list.get(index));

                  VaultStorage.hideFile(getActivity(), file, of);

                  pos+=1;

                  if(!v.isDisposed()){
                    v.onNext(pos);
                  }

                  try {
                      Thread.sleep(100);
                  } catch (InterruptedException ex) {
                      ex.printStackTrace();
                  }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if(!v.isDisposed()){
            v.onComplete();
        }
    }

    /**
     * Walks photoAdapter from the last index down to 0 and handles only selected items. With five
     * items where indexes 1 and 3 are selected, it visits 4, 3, 2, 1, 0 and emits 1 at index 3 and
     * 2 at index 1.
     */
    private void unhideFilesInBackground(ObservableEmitter<Integer> v){

        if(!v.isDisposed()){

            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            int pos = 0;
            // The adapter that the grid shows is left alone off the main thread; refreshPhotoList
            // loads the vault again once the run completes.
            int i = photoAdapter.getItemCount() - 1;

            while (i >= 0 && !v.isDisposed()){
                try {
                    // Each selected item's own path is paired with the path
                    // VaultStorage.getOriginalPath gives for its name, and unhideFile gets them as
                    // (thumbFile, file).
                    if(photoAdapter.getItem(i).isSelected()){

                        File file =
                                new File(VaultStorage.getOriginalPath(photoAdapter.getItem(i).getName()));
                        File thumbFile = new File(photoAdapter.getItem(i).getPath());

                        VaultStorage.unhideFile(
                                getActivity(), new Pair<>(thumbFile, file));

                        // The item is counted only after unhideFile returns. If it throws, the
                        // item is not counted.
                        pos+=1;

                        if(!v.isDisposed()){
                            v.onNext(pos);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decremented outside the try, so an item that throws is passed over rather than
                // retried.
                i -=1;
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if(!v.isDisposed()){
            v.onComplete();
        }

    }

    /**
     * Same backward walk over selected items as unhideFilesInBackground. Here the file from
     * VaultStorage.getFile and the file at the item's path are both deleted.
     */
    private void deleteFilesInBackground(ObservableEmitter<Integer> v){
        if(!v.isDisposed()){
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            int pos = 0;
            // As when unhiding, the adapter is left alone until refreshPhotoList reloads it.
            int i = photoAdapter.getItemCount() - 1;
            while (i >= 0 && !v.isDisposed()){
                try {
                    if(photoAdapter.getItem(i).isSelected()) {
                        File file =
                                VaultStorage.getFile(photoAdapter.getItem(i).getName());
                        File thumbFile = new File(photoAdapter.getItem(i).getPath());

                        // The results of delete() are not checked. The item is counted either way.
                        file.delete();
                        thumbFile.delete();

                        pos+=1;

                        if(!v.isDisposed()) {
                            v.onNext(pos);
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, as in the unhide loop, so an exception moves on to the next
                // lower index.
                i -= 1;
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if(!v.isDisposed()){
            v.onComplete();
        }
    }

    /**
     * Registers with the event bus on each view creation. The Photos folder is created before the
     * first load so that listing it finds the folder. The list then loads asynchronously, and
     * refreshPhotoList hides progressBar when it is done.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_vault_photos, viewGroup, false);
        disposable = EventBus.getInstance().register(new VaultLifecycleCallback(this));
        progressBar = view.findViewById(R.id.progressBar);
        noFilesText = view.findViewById(R.id.tvNoFilesFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        bottomBar = view.findViewById(R.id.llBottomBar);

        TextView btnUnhide =
                view.findViewById(R.id.tvUnhide);
        btnUnhide.setOnClickListener(this);

        TextView btnDelete =
                view.findViewById(R.id.tvDelete);
      btnDelete.setOnClickListener(this);

        addButton = view.findViewById(R.id.ivAdd);
        addButton.setOnClickListener(this);

        VaultStorage.createDirectory(
            new File(VaultStorage.rootPath + File.separator + "Photos"));

        refreshPhotoList();

        return view;
    }

    /**
     * Outside selection mode, the whole list and the clicked index go to MediaViewActivity under
     * "IMAGELIST" and "SELECTED_IMAGE", and a RESULT_OK return reloads the grid. In selection mode
     * the click toggles the item: with 2 of 10 selected, picking an unselected one makes the title
     * "3/10". Only that item is redrawn.
     */
    @Override
    public void onItemClick(int pos, ArrayList<PhotoItem> arrayList) {
        if(!selectionMode){

            Intent intent = new Intent(
                    getContext(), MediaViewActivity.class);

            Bundle extras = new Bundle();
            extras.putParcelableArrayList("IMAGELIST", arrayList);
            intent.putExtras(extras);

            intent.putExtra("SELECTED_IMAGE", pos);
            mediaViewLauncher.launch(intent);
      } else {
            if(arrayList.get(pos).isSelected()) {
                arrayList.get(pos).setSelected(false);
                selectedCount -= 1;
                updateTitle(actionMode, selectedCount);
            } else {
                arrayList.get(pos).setSelected(true);
                selectedCount +=1;
                updateTitle(actionMode, selectedCount);
            }
            photoAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Only VAULT_PHOTO_EDIT is handled; other event types are ignored.
     */
    @Override
    public void onEvent(EventType type, Object obj) {
        if (type == EventType.VAULT_PHOTO_EDIT) {
            enterSelectionMode();
        }
    }

    public void enterSelectionMode(){
        // Only enters when photoAdapter.getItemCount() is above zero and selection mode is not already on.
        // startActionMode calls onCreateActionMode before returning, so actionMode is set
        // afterwards.
        if(photoAdapter.getItemCount() > 0 && !selectionMode) {
            selectionMode = true;
            requireActivity()
                    .startActionMode(VaultPhotosFragment.this);
            // The adapter is switched and fully redrawn after the action mode has started.
            photoAdapter.setSelectionMode(true);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A long press during selection mode does nothing. Otherwise it starts selection mode and
     * counts the pressed item as the first one selected, up from the 0 that onDestroyActionMode
     * leaves. updateTitle can use actionMode here because onCreateActionMode has already set it.
     */
    @Override
    public void onItemLongClick(int pos, ArrayList<PhotoItem> arrayList) {
        if(!selectionMode){
            enterSelectionMode();
            selectedCount +=1;
            updateTitle(actionMode, selectedCount);
            arrayList.get(pos).setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. Add opens the picker; unhide and delete ask for
        // confirmation first.
        if(v.getId() == R.id.ivAdd) {
            openImagePicker();
        } else if (v.getId() == R.id.tvUnhide) {
          showUnhideDialog();
        }
        else if (v.getId() == R.id.tvDelete) {
          showDeleteDialog();
        }

    }

    /**
     * Only the dialog is closed. The running Observable is not disposed, so its later onNext and
     * onComplete calls still arrive.
     */
    private void onProgressCancelClick(View v) {
        dismissProgressDialog();
    }

    /**
     * The dialog can't be cancelled by back or an outside touch. Its views are looked up after
     * show(), and ringProgress and numberText are kept in fields for the run's onNext to update.
     */
    private void showProgressDialog(int max, ProgressType progressType) {
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setCancelable(false);
        progressDialog.show();

        progressDialog.setOnDismissListener(dialogInterface -> onProgressDismissed(dialogInterface));


        ringProgress =
                progressDialog.findViewById(R.id.pvRingProgressView);

        ringProgress.setMaxValue(max);


        TextView totalNumber = progressDialog.findViewById(R.id.tvTotalNumber);
        totalNumber.setText(String.valueOf(max));

        numberText = progressDialog.findViewById(R.id.tvNumber);

        TextView typeText = progressDialog.findViewById(R.id.tvType);

        // The label follows the enum; any other type leaves the layout's own text.
        if (progressType.equals(ProgressType.HIDING)) {
            typeText.setText(getString(R.string.hiding));
        } else if (progressType.equals(ProgressType.UNHIDING)) {
            typeText.setText(getString(R.string.un_hiding));
        } else if (progressType.equals(ProgressType.DELETING)) {
            typeText.setText(getString(R.string.deleting));
        }

        progressDialog.findViewById(R.id.btnCancel).setOnClickListener(v -> onProgressCancelClick(v));
    }

    /**
     * Moves the bar by its measured height relative to where it is. A 120 px bar is shown and slid
     * up by 120, and later slid down by 120 and set to GONE at once, so a show and hide pair
     * returns it to its starting offset.
     */
    private void setBottomBarVisible(boolean visible) {
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.animate()
                    .translationYBy(-bottomBar.getMeasuredHeight())
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            bottomBar.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .translationYBy(bottomBar.getMeasuredHeight())
                    .start();
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called from within startActionMode. Stores the mode for updateTitle and onDestroyActionMode,
     * shows the bottom bar, hides the add button and calls setTabsEnabled(true).
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.menu_vault_select_all, menu);
        actionMode = mode;


        updateTitle(mode, selectedCount);

        setBottomBarVisible(true);

        addButton.setVisibility(View.GONE);

        ((VaultActivity) Objects
            .requireNonNull(requireActivity()))
            .setTabsEnabled(true);

        return true;
    }

    /**
     * Returning false tells the framework the menu was not changed here.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Example: 3 selected out of 12 items gives "3/12". The total is read from the current
     * adapter.
     */
    public void updateTitle(ActionMode mode, int count) {
        String title = count + "/" + photoAdapter.getItemCount();
        mode.setTitle(title);
    }

    /**
     * Select-all toggles. With 12 items and 3 picked by hand, the first tap marks all and shows
     * "12/12", and the next clears them all and shows "0/12". Returns true for every item, so each
     * click counts as handled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        //Called when the user selects a contextual menu item
        if(item.getItemId() == R.id.action_selectall){
          if(!allSelected){
            allSelected = true;

            for(int i=0; i< photoAdapter.getItemCount(); i++){
              photoAdapter.getItem(i).setSelected(true);
            }

            selectedCount = photoAdapter.getItemCount();
          } else {
            for(int i=0; i< photoAdapter.getItemCount(); i++){
              photoAdapter.getItem(i).setSelected(false);
            }
            selectedCount = 0;
            allSelected = false;
          }

          updateTitle(mode, selectedCount);
          photoAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Outside selection mode there is nothing to end: a back press, or the callback that
        // finish() below sends once more.
        if (!selectionMode) {
            return;
        }
        // Cleared before actionMode.finish() below, so the nested call that comes from finish()
        // stops at the guard.
        selectionMode = false;
        selectedCount = 0;

        for(int i=0; i< photoAdapter.getItemCount(); i++){
          photoAdapter.getItem(i).setSelected(false);
        }

        allSelected = false;
        photoAdapter.setSelectionMode(false);
        photoAdapter.notifyDataSetChanged();

        // The null check reads the parameter, which hides the field of the same name, while
        // finish() and the reset act on the field.
        if(actionMode != null){
            this.actionMode.finish();
            this.actionMode = null;
        }

        // Undoes what onCreateActionMode set: hides the bar, shows the add button and calls
        // setTabsEnabled(false).
        setBottomBarVisible(false);

        addButton.setVisibility(View.VISIBLE);

        ((VaultActivity) Objects
            .requireNonNull(requireActivity()))
                 .setTabsEnabled(false);

    }

    @Override
    public void onDestroy() {
        // Only the event bus registration is released here.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Clears the field after cancel(), so a second call, such as onComplete arriving after the
     * Cancel button, does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private static void onProgressDismissed(DialogInterface dialog) {}

    /**
     * Opens only when something is selected. It shares the dialog_vault_pre_process layout with
     * the unhide dialog but sets the header and message to the delete texts. Confirm dismisses and
     * starts deleteSelected; Cancel only dismisses.
     */
    private void showDeleteDialog(){
        if(selectedCount > 0) {
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(requireActivity());

            View alertView = View.inflate(getContext(), R.layout.dialog_vault_pre_process, null);

            TextView headerLayout = alertView.findViewById(R.id.tvFileHeader);
            headerLayout.setText(getString(R.string.delete));

            TextView textView = alertView.findViewById(R.id.tvMessage);
            textView.setText(getString(R.string.delete_items));

            TextView confirmButton = alertView.findViewById(R.id.tvConfirm);
            TextView cancelButton = alertView.findViewById(R.id.tvCancel);

            alertDialog.setView(alertView);
            alertDialog.setCancelable(true);

            AlertDialog dialog = alertDialog.create();
            Window window = dialog.getWindow();

            // Done before show(), since a window feature must be requested before the dialog's
            // content is installed.
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Removing the tittle bar
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }

            confirmButton.setOnClickListener(v -> onDeleteConfirmClick(dialog, v));

            cancelButton.setOnClickListener(v -> dismissDeleteDialog(dialog, v));

            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    private void dismissDeleteDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onDeleteConfirmClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        deleteSelected();
    }

    /**
     * Same dialog as showDeleteDialog, but header and message are not set, so the layout's own
     * texts show. Confirm starts unhideSelected.
     */
    private void showUnhideDialog(){
        if(selectedCount > 0) {
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(requireActivity());

            View alertView = View.inflate(getContext(), R.layout.dialog_vault_pre_process, null);

            TextView confirmButton = alertView.findViewById(R.id.tvConfirm);
            TextView cancelButton = alertView.findViewById(R.id.tvCancel);
            alertDialog.setView(alertView);
            alertDialog.setCancelable(true);

            AlertDialog dialog = alertDialog.create();
            Window window = dialog.getWindow();

            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Removing the tittle bar
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }

            confirmButton.setOnClickListener(v -> onUnhideConfirmClick(dialog, v));

            cancelButton.setOnClickListener(v -> dismissUnhideDialog(dialog, v));

            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    private void dismissUnhideDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onUnhideConfirmClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        unhideSelected();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered enabled with the activity as lifecycle owner, so it receives back presses
        // while the activity is started, not only while this view exists.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Going back ends selection mode, if one is on, through the same path as
                // finishing it.
                VaultPhotosFragment.this.onDestroyActionMode(actionMode);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(
            requireActivity(), backPressedCallback);
    }

}
