/*
 * Shows the vault items handed over in the launching intent as a swipeable pager, lets the user
 * mark items with a check view, then unhides or deletes every marked item. Selection lives on the
 * adapter items, while selectedCount and maxSelectedPosition summarise it for the confirmation
 * dialogs and for choosing the page shown afterwards. A confirmed action opens a progress dialog
 * and runs the file work on an RxJava io thread that emits a running count. On completion the
 * handled positions are removed from the adapter on the main thread. Subscriptions go to
 * ResourceReleaser and are released in onDestroy.
 */
package com.tools.vault.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.smarteist.autoimageslider.SliderView;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.duplicatefile.view.CircleProgress;

import io.github.handharbeni.matisse.internal.ui.widget.CheckView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.BarsToggleListener;
import unnamed.BaseActivity;
import unnamed.FeatureFlags;
import unnamed.VaultStorage;
import unnamed.ImageSliderAdapter;
import unnamed.ProgressDialog;
import unnamed.ProgressType;
import unnamed.ResourceReleaser;
import unnamed.ResultObserver;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class MediaViewActivity extends BaseActivity implements View.OnClickListener,
    BarsToggleListener {

  /**
   * Page index last shown; starts from the intent's SELECTED_IMAGE extra and is updated on every
   * page change.
   */
  public int currentPosition;

  /**
   * One-restart pass for the lock check in onRestart; it is cleared after each restart.
   */
  public boolean unlocked;
  public LinearLayout bottomBar;
  public FrameLayout topToolbar;
  public ImageSliderAdapter sliderAdapter;
  public SliderView sliderView;
  public CheckView checkView;
  public TextView countText;
  public int selectedCount; //keeps track of how many items have been selected for processing.
  /**
   * Only ever raised while toggling, even when an item is unmarked, and reset to 0 after a
   * successful unhide or delete.
   */
  public int maxSelectedPosition; //keeps track of the selected index in the list with the greatest index

  public ProgressDialog progressDialog;
  public TextView numberText;
  public CircleProgress progressRing;
  /**
   * Tracks which way toggleBars moves next, because the bar animations are relative offsets.
   */
  public boolean barsVisible = true;
  /**
   * Adapter indices handled by the background loops, appended from highest to lowest and consumed
   * by removeProcessedItems.
   */
  private final ArrayList<Integer> processedPositions = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_media_view);
    if (FeatureFlags.isSupported()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    AppCompatImageView ivBack = findViewById(R.id.ivBack);
    ivBack.setOnClickListener(this);
    countText = findViewById(R.id.tvCount);
    checkView = findViewById(R.id.check_view);
    checkView.setCountable(false);
    checkView.setOnClickListener(this::toggleSelection);
    TextView unhideTextView = findViewById(R.id.tvUnhide);
    unhideTextView.setOnClickListener(this);
    TextView deleteTextView = findViewById(R.id.tvDelete);
    deleteTextView.setOnClickListener(this);
    bottomBar = findViewById(R.id.llBottomBar);
    topToolbar = findViewById(R.id.top_toolbar);

    // Defaults to the first page when the extra is absent.
    currentPosition = getIntent().getIntExtra("SELECTED_IMAGE", 0);
    Bundle extras = getIntent().getExtras();
    // Throws when the activity is launched with no extras, because the image list below is
    // required.
    Objects.requireNonNull(extras);
    ArrayList imageList = extras.getParcelableArrayList("IMAGELIST");
    sliderView = findViewById(R.id.imageSlider);
    sliderAdapter = new ImageSliderAdapter(imageList, this, this);
    sliderView.setSliderAdapter(sliderAdapter);
    sliderView.setCurrentPagePosition(currentPosition);
    // Keeps the check view and the counter label in step with swiping.
    sliderView.setCurrentPageListener(this::onPageChanged);

    updateCountText(currentPosition);
  }

  /**
   * Flips the selected flag of the item on the current page and moves selectedCount by one in the
   * same direction, with the check view mirroring the new state.
   */
  private void toggleSelection(View view) {
    if (sliderAdapter.getItem(sliderView.getCurrentPagePosition()).isSelected()) {
      selectedCount--;
      checkView.setChecked(false);
      sliderAdapter.getItem(sliderView.getCurrentPagePosition()).setSelected(false);
    } else {
      selectedCount++;
      checkView.setChecked(true);
      sliderAdapter.getItem(sliderView.getCurrentPagePosition()).setSelected(true);
    }

    // Raised only, never lowered: marking page 4 and then unmarking it still leaves the value at
    // 4.
    if (sliderView.getCurrentPagePosition() > maxSelectedPosition) {
      maxSelectedPosition = sliderView.getCurrentPagePosition();
    }
  }

  private void onPageChanged(int pos) {
    // The check view is shared by all pages, so it is reset to the flag of the page now shown.
    checkView.setChecked(sliderAdapter.getItem(pos).isSelected());
    currentPosition = pos;
    updateCountText(pos);
  }

  private void onDeleteConfirmed(final AlertDialog dialog, View view) {
    dialog.dismiss();
    startDeleting();
  }

  public static void dismissDeleteDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }

  private void onUnhideConfirmed(final AlertDialog dialog, View view) {
    dialog.dismiss();
    startUnhiding();
  }

  public static void onProgressDismissed(DialogInterface dialog) { }

  public static void dismissUnhideDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * Runs on the io thread. It walks the adapter from the last index down so processedPositions
   * ends up descending. For each selected item the vault copy's location comes from
   * VaultStorage.getOriginalPath of the item name and is passed with the item's path to
   * VaultStorage.unhideFile. An exception is caught per item, so a failing item is skipped
   * uncounted and the loop goes on. Example: five items with 1 and 3 marked visit 4, 3, 2, 1, 0,
   * record [3, 1] and emit 1 then 2.
   */
  private void unhideFilesInBackground(ObservableEmitter<Integer> emitter) {
    int count = 0;
    if (!emitter.isDisposed()) {
      try {
        // Short pause before the work starts.
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      for (int i = sliderAdapter.getCount() - 1; i >= 0; i--){
        // Stops early once the subscription is disposed; items already handled stay recorded.
        if (emitter.isDisposed()) break;
        try {
          if (sliderAdapter.getItem(i).isSelected()) {

            File hiddenFile = new File(VaultStorage.getOriginalPath(sliderAdapter.getItem(i)
                .getName()));
            File decryptedFile = new File(sliderAdapter.getItem(i).getPath());
            VaultStorage.unhideFile(this, new Pair<>(decryptedFile, hiddenFile));
            processedPositions.add(i);
            // The count advances only after the move returns without throwing, so
            // the emitted values are 1, 2, 3 and so on.
            count++;
            if (!emitter.isDisposed()){
              emitter.onNext(count);
            }

            try {
              // Paces the loop by 100 ms per handled item so each count can be shown.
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

    // Completion is only signalled to a live subscriber, so the adapter cleanup in onComplete is
    // skipped after disposal.
    if (!emitter.isDisposed()) {
      emitter.onComplete();
    }
  }

  /**
   * Same shape as the unhide loop, but removes the VaultStorage copy and the file at the item's
   * path. The boolean results of delete are not checked, so an item is counted and recorded
   * whenever no exception is thrown, even if a file stayed on disk.
   */
  private void deleteFilesInBackground(ObservableEmitter<Integer> emitter) {
    int count = 0;
    if (!emitter.isDisposed()) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      for (int i = sliderAdapter.getCount() - 1; i >= 0; i--) {
        if (emitter.isDisposed()) break;
          try {
            if (sliderAdapter.getItem(i).isSelected()) {

              File hiddenFile = VaultStorage.getFile(sliderAdapter.getItem(i)
                  .getName());
              File decryptedFile = new File(sliderAdapter.getItem(i).getPath());
              //noinspection ResultOfMethodCallIgnored
              hiddenFile.delete();
              decryptedFile.delete();
              processedPositions.add(i);
              count++;
              if (!emitter.isDisposed()) {
                emitter.onNext(count);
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

    if (!emitter.isDisposed()) {
      emitter.onComplete();
    }
  }

  /**
   * Must run before the background subscription so numberText and progressRing exist when the
   * first onNext arrives. The ring's maximum and the total label are both totalCount, so a count
   * of 2 of 2 fills the ring.
   */
  public final void showProgress(int totalCount, final ProgressType type) {
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    progressDialog.show();
    progressDialog.setOnDismissListener(MediaViewActivity::onProgressDismissed);
    progressRing = progressDialog.findViewById(R.id.pvRingProgressView);
    progressRing.setMaxValue(totalCount);
    TextView totalNumberText = progressDialog.findViewById(R.id.tvTotalNumber);
    totalNumberText.setText(String.valueOf(totalCount));
    numberText = progressDialog.findViewById(R.id.tvNumber);
    TextView statusTextView = progressDialog.findViewById(R.id.tvType);

    // A type outside these three leaves the label with its layout text.
    if (type.equals(ProgressType.HIDING)) {
      statusTextView.setText(getString(R.string.hiding));
    } else if (type.equals(ProgressType.UNHIDING)) {
      statusTextView.setText(getString(R.string.un_hiding));
    } else if (type.equals(ProgressType.DELETING)) {
      statusTextView.setText(getString(R.string.deleting));

    }

    View cancel = progressDialog.findViewById(R.id.btnCancel);
    // The cancel button only closes the dialog through dismissProgress.
    cancel.setOnClickListener(this::onProgressCancelled);
  }

  private void onProgressCancelled(View view) {
    dismissProgress();
  }

  public final void dismissProgress() {
    // Guards against a second call after the dialog has already been closed and the field cleared.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.cancel();
      progressDialog = null;
    }
  }

  /**
   * Hiding moves the top toolbar up by its measured height and the bottom bar down by its own.
   * Showing applies the opposite offsets. Example: a 120 px toolbar goes to -120 and then back to
   * 0, which is why calls must alternate with barsVisible.
   */
  @Override
  public void toggleBars() {
    if (barsVisible) {
      topToolbar.animate()
          .setInterpolator(new DecelerateInterpolator())
          .translationYBy(-1 * topToolbar.getMeasuredHeight()).start();
      bottomBar.animate()
          .setInterpolator(new DecelerateInterpolator())
          .translationYBy(bottomBar.getMeasuredHeight()).start();
    } else {
      topToolbar.animate()
          .setInterpolator(new DecelerateInterpolator())
          .translationYBy(topToolbar.getMeasuredHeight()).start();
      bottomBar.animate()
          .translationYBy(-1 * bottomBar.getMeasuredHeight())
          .setInterpolator(new DecelerateInterpolator())
          .start();

    }
    barsVisible = !barsVisible;
  }

  @Override
  public void onDestroy() {
    ResourceReleaser.release();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ivBack) {
      setResultOk();
      finish();
    } else if (v.getId() == R.id.tvUnhide) {
      showUnhideDialog();
    } else if (v.getId() == R.id.tvDelete) {
      showDeleteDialog();
    }
  }

  public final void startUnhiding() {
    // The progress total is the selection count captured before the work starts.
    showProgress(selectedCount, ProgressType.UNHIDING);
    ResourceReleaser.add(Observable.<Integer>create(this::unhideFilesInBackground)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ResultObserver<Integer>() {
          @Override
          public void onNext(Integer i) {
            numberText.setText(String.valueOf(i));
            progressRing.setValue(i);
          }

          @Override
          public void onError(Throwable e) {
            // no-op
          }

          @Override
          public void onComplete() {
            dismissProgress();
            setResultOk();
            // Removing items before the count check means that unhiding the last remaining items
            // finishes the activity.
            removeProcessedItems();
            if (sliderAdapter.getCount() > 0) {
              sliderAdapter.notifyDataSetChanged();
              // Picks the page after removal. With one item marked, page 2 of five, page 2 now
              // holds the old page 3. With pages 1 and 3 marked, max is 3, three items remain, and
              // the pager goes to page 2, the last one.
              if (selectedCount == 1) {
                sliderView.setCurrentPagePosition(maxSelectedPosition);
              } else {
                sliderView.setCurrentPagePosition(maxSelectedPosition - 1);
              }
              updateCountText(sliderView.getCurrentPagePosition());
              // The counters are reset only on this path; items still marked stay counted.
              maxSelectedPosition = 0;
              selectedCount = countSelectedItems();
            } else {
              finish();
            }
          }
        }));
  }

  public final void startDeleting() {
    // Mirrors startUnhiding, except that after completion selectedCount is set straight to 0
    // instead of being recounted.
    showProgress(selectedCount, ProgressType.DELETING);

    ResourceReleaser.add(Observable.<Integer>create(this::deleteFilesInBackground)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ResultObserver<Integer>() {
          @Override
          public void onNext(Integer i) {
            numberText.setText(String.valueOf(i));
            progressRing.setValue(i);
          }

          @Override
          public void onError(Throwable e) {
            // no-op
          }

          @Override
          public void onComplete() {
            dismissProgress();
            setResultOk();
            removeProcessedItems();
            if (sliderAdapter.getCount() > 0) {
              sliderAdapter.notifyDataSetChanged();
              if (selectedCount == 1) {
                sliderView.setCurrentPagePosition(maxSelectedPosition);
              } else {
                sliderView.setCurrentPagePosition(maxSelectedPosition - 1);
              }
              updateCountText(sliderView.getCurrentPagePosition());
              maxSelectedPosition = 0;
              selectedCount = 0;
            } else {
              finish();
            }
          }
        }));
  }

  public final void showUnhideDialog() {
    // Does nothing when no item is marked.
    if (selectedCount > 0) {
      View inflater;
      AlertDialog dialog;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      inflater = View.inflate(this, R.layout.dialog_vault_pre_process, null);
      TextView confirmTextView = inflater.findViewById(R.id.tvConfirm);
      TextView cancelTextView = inflater.findViewById(R.id.tvCancel);
      builder.setView(inflater);
      builder.setCancelable(true);
      dialog = builder.create();

      Window window = dialog.getWindow();
      if (window != null) {
        // The transparent background lets the custom layout draw its own shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Window features have to be requested before the dialog is shown, which happens below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
      confirmTextView.setOnClickListener(v -> onUnhideConfirmed(dialog, v));
      cancelTextView.setOnClickListener(v -> dismissUnhideDialog(dialog, v));
      if (!dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  public final void showDeleteDialog() {
    if (selectedCount > 0) {
      View inflater;
      AlertDialog dialog;
      TextView headerTextView;
      TextView messageTextView;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      inflater = View.inflate(this, R.layout.dialog_vault_pre_process, null);
      headerTextView = inflater.findViewById(R.id.tvFileHeader);
      messageTextView = inflater.findViewById(R.id.tvMessage);
      // Reuses the unhide layout and replaces only its header and message, so both dialogs share
      // the confirm and cancel controls.
      headerTextView.setText(getString(R.string.delete));
      messageTextView.setText(getString(R.string.delete_items));
      TextView confirmTextView = inflater.findViewById(R.id.tvConfirm);
      TextView cancelTextView = inflater.findViewById(R.id.tvCancel);
      builder.setView(inflater);
      builder.setCancelable(true);
      dialog = builder.create();

      Window window = dialog.getWindow();
      if (window != null) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
      confirmTextView.setOnClickListener(v -> onDeleteConfirmed(dialog, v));
      cancelTextView.setOnClickListener(v -> dismissDeleteDialog(dialog, v));
      if (!dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  public final void startLogin() {
    Intent intent = new Intent(this, AppLockLoginActivity.class);
    intent.putExtra("title", "vault");
    startActivity(intent);
  }

  public final void updateCountText(int position) {
    // Formats a one-based page number and the item count, e.g. position 0 of 5 items passes 1 and
    // 5 to R.string.dash.
    countText.setText(getString(R.string.dash, position + 1, sliderAdapter.getCount()));
  }

  /**
   * The positions arrive in descending order, so removing the higher index first keeps the lower
   * ones pointing at the same items. Example: [3, 1] removes item 3 and then item 1.
   */
  private void removeProcessedItems() {
    for (int position : processedPositions) {
      sliderAdapter.removeItem(position);
    }
    processedPositions.clear();
    sliderAdapter.notifyDataSetChanged();
  }

  /**
   * Recounts the marked items left in the adapter after an unhide, for items that were marked but
   * not processed.
   */
  private int countSelectedItems() {
    int n = 0;
    for (int i = 0; i < sliderAdapter.getCount(); i++) {
      if (sliderAdapter.getItem(i).isSelected()) {
        n++;
      }
    }
    return n;
  }

  @Override
  public void onBackPressed() {
    setResultOk();
    super.onBackPressed();
  }

  /**
   * Asks for the lock login when the app is not in the foreground and the unlocked pass is not
   * set. The pass is cleared on every restart, so it covers only one.
   */
  @Override
  public void onRestart() {
    super.onRestart();
    if (!App.getInstance().isInForeground() && !isUnlocked()) {
      startLogin();

    }
    setUnlocked(false);
  }

  public final void setResultOk() {
    setResult(RESULT_OK);
  }

  public boolean isUnlocked() {
    return unlocked;
  }

  public void setUnlocked(boolean unlocked) {
    this.unlocked = unlocked;
  }
}
