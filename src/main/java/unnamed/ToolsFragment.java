/*
 * Shows a set of tool entries and, on a tap, opens the matching tool screen once the access that
 * tool needs is present. onCreateView wires every entry to onClick, which gates each tool behind
 * one or more check methods. Each check returns the current state and, when access is missing,
 * starts a request, so the tool opens only on a later tap after access is granted. The open
 * methods share isNavigating, which is set on launch and cleared in onResume, so rapid repeated
 * taps start at most one screen. Runtime permissions go through one shared launcher, with
 * pendingPermission recording which permission its callback should judge.
 */
package unnamed;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.apkinfo.ui.ApkInfoActivity;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.EnrollPatternLockActivity;
import com.tools.appmanager.ui.AppManagerActivity;
import com.tools.appusage.ui.AppUsageActivity;
import com.tools.bigfileclean.ui.BigFileCleanActivity;
import com.tools.chargemanager.ChargeManagerActivity;
import com.tools.datamonitor.DataMonitorActivity;
import com.tools.deviceinfo.ui.DeviceInfoActivity;
import com.tools.duplicatefile.ui.DuplicateActivity;
import com.tools.gamelauncher.ui.GameLauncherActivity;
import com.tools.intruder.ui.IntruderFirstScreenActivity;
import com.tools.network.NetworkActivity;
import com.tools.privatebrowser.ui.BrowserActivity;
import com.tools.recovery.ui.RecoveryMainActivity;
import com.tools.vault.ui.VaultFirstScreenActivity;
import com.tools.whatsappclean.ui.WhatsAppActivity;

public class ToolsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Assigned in onCreateView, so the check and open methods depend on the view having been
	 * created first.
	 */
	public Context hostActivity;
	/**
	 * Set by the first open call and cleared only in onResume, so further taps do nothing until
	 * this fragment is resumed again.
	 */
	public boolean isNavigating = false;

	/**
	 * Registered in a field initializer, which runs during construction. Registration has to
	 * happen before the fragment is created.
	 */
	public final ActivityResultLauncher<Intent> allFilesLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
					result -> onAllFilesResult(result));

	/**
	 * Launcher for single runtime permission requests.
	 */
	public final ActivityResultLauncher<String> storageLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(),
					isGranted -> onStoragePermissionResult(isGranted));

	/**
	 * The permission last passed to the shared launcher.
	 */
	private String pendingPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		final View root = inflater.inflate(R.layout.fragment_tools, container, false);
		// Cached for building intents and running access checks in the click handlers.
		hostActivity = getActivity();
		final RelativeLayout appManager = root.findViewById(R.id.rl_appManager);
		appManager.setOnClickListener(this);

		final RelativeLayout ncView = root.findViewById(R.id.rl_notificationCleaner);
		ncView.setOnClickListener(this);

		final RelativeLayout chargeManger = root.findViewById(R.id.rl_chargeManager);
		chargeManger.setOnClickListener(this);

		final RelativeLayout gameBoost = root.findViewById(R.id.rl_gameBoost);
		gameBoost.setOnClickListener(this);

		final RelativeLayout deviceInfo = root.findViewById(R.id.rl_deviceInfo);
		deviceInfo.setOnClickListener(this);

		final RelativeLayout appLock = root.findViewById(R.id.rl_appLock);
		appLock.setOnClickListener(this);

		final RelativeLayout appUsage = root.findViewById(R.id.rl_appUsage);
		appUsage.setOnClickListener(this);

		final RelativeLayout dataMonitor = root.findViewById(R.id.rl_dataMonitor);
		dataMonitor.setOnClickListener(this);

		final RelativeLayout bigFileClean = root.findViewById(R.id.rl_BigFile);
		bigFileClean.setOnClickListener(this);

		final RelativeLayout browser = root.findViewById(R.id.rl_private_pb);
		browser.setOnClickListener(this);

		final RelativeLayout duplicateCleaner = root.findViewById(R.id.rl_duplicateCleaner);
		duplicateCleaner.setOnClickListener(this);

		final RelativeLayout fileRecovery = root.findViewById(R.id.rl_fileRecovery);
		fileRecovery.setOnClickListener(this);

		final RelativeLayout whatsAppCleaner = root.findViewById(R.id.rl_ivWhatsAppCleaner);

		// The cleaner entry is clickable only when that package is installed; otherwise it is
		// hidden with GONE and takes up no space in the layout.
		if (DeviceUtils.isPackageInstalled(requireContext(), "com.whatsapp")){
			whatsAppCleaner.setOnClickListener(this);
		} else {
			whatsAppCleaner.setVisibility(View.GONE);
		}

		final RelativeLayout network = root.findViewById(R.id.rl_network);
		network.setOnClickListener(this);

		final RelativeLayout apkAnalyser = root.findViewById(R.id.rl_apkAnalyser);
		apkAnalyser.setOnClickListener(this);

		final RelativeLayout vault = root.findViewById(R.id.rl_vault);
		vault.setOnClickListener(this);

		final RelativeLayout intruder = root.findViewById(R.id.rl_intruder);
		intruder.setOnClickListener(this);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag here lets taps work again after the user returns from a launched
		// screen.
		isNavigating = false;
	}

	@Override
	public void onClick(View v) {
		// Checks are joined with short-circuit &&, so a later check and its request run only if
		// the earlier ones pass. For device info, for example, missing usage access shows that
		// dialog and storage is not checked at all.
		int id = v.getId();
		if (id == R.id.rl_appManager) {
			if (checkStorageAccess()) {
				openAppManager();
			}
		} else if (id == R.id.rl_notificationCleaner) {
			// Notification cleaner, charge manager and private browser open with no access check.
			openNotificationCleaner();
		} else if (id == R.id.rl_chargeManager) {
			openChargeManager();
		} else if (id == R.id.rl_gameBoost) {
			if (checkBoostAccess()) {
				openGameLauncher();
			}
		} else if (id == R.id.rl_deviceInfo) {
			if (checkBoostAccess() && checkStorageAccess()) {
				openDeviceInfo();
			}
		} else if (id == R.id.rl_appLock) {
			if (checkBoostAccess()) {
				openAppLock();
			}
		} else if (id == R.id.rl_appUsage) {
			if(checkBoostAccess()) {
				openAppUsage();
			}
		} else if (id == R.id.rl_dataMonitor) {
			if (checkBoostAccess() && checkPhoneStatePermission()) {
				openDataMonitor();
			}
		} else if (id == R.id.rl_BigFile) {
			if (checkStorageAccess()) {
				openBigFileClean();
			}
		} else if (id == R.id.rl_private_pb) {
			openPrivateBrowser();
		} else if (id == R.id.rl_duplicateCleaner) {
			if (checkStorageAccess()) {
				openDuplicateCleaner();
			}
		} else if (id == R.id.rl_fileRecovery) {
			if (checkStorageAccess()) {
				openRecovery();
			}
		} else if (id == R.id.rl_ivWhatsAppCleaner) {
			if (checkStorageAccess()) {
				openWhatsAppCleaner();
			}
		} else if (id == R.id.rl_network) {
			if (checkLocationPermission()) {
				openNetwork();
			}
		} else if (id == R.id.rl_apkAnalyser) {
			if (checkStorageAccess()) {
				openApkAnalyser();
			}
		} else if (id == R.id.rl_vault) {
			if (checkStorageAccess()) {
				openVault();
			}
		} else if (id == R.id.rl_intruder) {
			if (checkStorageAccess() && checkCameraPermission()) {
				openIntruder();
			}
		}
	}

	/**
	 * Each open method tests and sets isNavigating before starting its screen, so a second tap
	 * before onResume is ignored.
	 */
	public final void openAppManager() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, AppManagerActivity.class);
			startActivity(intent);
		}
	}

	public final void openNotificationCleaner() {
		if (!isNavigating) {
			isNavigating = true;
			// The choice of which screen to start is left to NCLauncher.
			NCLauncher.startAppropriateScreen(hostActivity);
		}
	}

	public final void openChargeManager() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, ChargeManagerActivity.class);
			startActivity(intent);
		}
	}

	public final void openGameLauncher() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, GameLauncherActivity.class);
			startActivity(intent);
		}
	}

	public final void openDeviceInfo() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, DeviceInfoActivity.class);
			startActivity(intent);
		}
	}

	public final void openAppLock() {
		if (!isNavigating) {
			isNavigating = true;
			// An empty or unset stored password sends the user to pattern enrollment; otherwise
			// lock_type picks the login flow.
			String password = AppLockSettPref.getInstance(
					getContext()).getString("lock_pass", "");

			if (TextUtils.isEmpty(password)) {
				Intent intent = new Intent(hostActivity, EnrollPatternLockActivity.class);
				intent.putExtra("direction", "lock");
				startActivity(intent);
			} else {
				final int type = AppLockSettPref.getInstance(
						getContext()).getInt("lock_type", 1);

				// Only lock types 1 and 2 start the login screen, and an unset type counts as 1.
				// For any other value nothing starts, yet isNavigating stays set until onResume.
				if (type == 1 || type == 2) {
					final Intent intent = new Intent(hostActivity, AppLockLoginActivity.class);
					intent.putExtra("direction", "lock");
					startActivity(intent);
				}
			}
		}
	}

	public final void openAppUsage() {
		if (!isNavigating) {
			isNavigating = true;
			final Intent intent = new Intent(hostActivity, AppUsageActivity.class);
			startActivity(intent);
		}
	}

	public final void openDataMonitor() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, DataMonitorActivity.class);
			startActivity(intent);
		}
	}

	public final void openBigFileClean() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, BigFileCleanActivity.class);
			startActivity(intent);
		}
	}

	public final void openPrivateBrowser() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, BrowserActivity.class);
			startActivity(intent);
		}
	}

	public final void openDuplicateCleaner() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, DuplicateActivity.class);
			startActivity(intent);
		}
	}

	public final void openRecovery() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, RecoveryMainActivity.class);
			startActivity(intent);
		}
	}

	public final void openWhatsAppCleaner() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, WhatsAppActivity.class);
			startActivity(intent);
		}
	}

	public final void openNetwork() {
		if (!isNavigating) {
			isNavigating = true;
			Intent intent = new Intent(hostActivity, NetworkActivity.class);
			startActivity(intent);
		}
	}

	public final void openApkAnalyser() {
		if (!isNavigating) {
			isNavigating = true;
			startActivity(new Intent(hostActivity, ApkInfoActivity.class));
		}
	}

	public final void openVault() {
		if (!isNavigating) {
			isNavigating = true;

			// An unset vault_first reads as false, so the first-time screen is shown until that
			// flag is stored as true.
			final boolean firstRun = VaultPrefs.getInstance(
					getContext()).getBoolean("vault_first", false);

			if(!firstRun) {
				Intent intent = new Intent(hostActivity, VaultFirstScreenActivity.class);
				startActivity(intent);
			} else {

				// get type of password
				final int type = AppLockSettPref.getInstance(
						getContext()).getInt("lock_type", 1);

				// Same lock-type rule as openAppLock, but the login screen is told to continue to
				// the vault through its direction and title extras.
				if (type == 1 || type == 2) {
					final Intent intent = new Intent(hostActivity, AppLockLoginActivity.class);
					intent.putExtra("direction", "vault");
					intent.putExtra("title", "vault");
					startActivity(intent);
				}
			}
		}
	}

	public final void openIntruder() {
		if (!isNavigating) {
			isNavigating = true;

			// An unset intruder_first reads as false and leads to the first-time screen. Once it
			// is set, the login screen starts with no lock-type check.
			final boolean firstRun = SettingsManager.getInstance(
					getContext()).getBoolean("intruder_first", false);

			if(!firstRun) {
				Intent intent = new Intent(hostActivity, IntruderFirstScreenActivity.class);
				startActivity(intent);
			} else {

					final Intent intent = new Intent(hostActivity, AppLockLoginActivity.class);
					intent.putExtra("direction", "intruder");
					intent.putExtra("title", "intruder");
					startActivity(intent);
			}
		}
	}

	public final boolean checkBoostAccess() {
		// The returned value is the state before any dialog, so a missing grant never opens the
		// tool on this tap.
		final boolean hasAccess = DeviceUtils.hasUsageStatsAppOp(hostActivity);
		if (!hasAccess) {
			final PermissionDialogFragment permissionDialog = new PermissionDialogFragment();
			permissionDialog.show(requireActivity().getSupportFragmentManager(),
					permissionDialog.getTag());
		}
		return hasAccess;
	}

	public final boolean checkStorageAccess() {
		// Shows the all-files explanation dialog when access is missing and returns false, so the
		// tool waits for a later tap.
		final boolean hasAccess = AccessUtils.hasAllFilesAccess(hostActivity);
		if (!hasAccess) {
			showAllFilesDialog();
		}
		return hasAccess;
	}

	public final boolean checkPhoneStatePermission() {
		// The phone-state, location and camera checks all follow one pattern: report the current
		// grant and launch a runtime request when it is missing.
		final boolean hasAllPermission = AccessUtils.hasPhoneStatePermission(hostActivity);
		if (!hasAllPermission) {
			requestPhoneStatePermission();
		}
		return hasAllPermission;
	}

	public final boolean checkLocationPermission() {
		final boolean hasPermissions = AccessUtils.hasLocationPermission(hostActivity);
		if (!hasPermissions) {
			requestLocationPermission();
		}
		return hasPermissions;
	}

	public final boolean checkCameraPermission() {
		final boolean hasPermissions = AccessUtils.hasCameraPermission(hostActivity);
		if (!hasPermissions) {
			requestCameraPermission();
		}
		return hasPermissions;
	}
	/**
	 * Request camera permission.
	 */
	public final void requestCameraPermission() {
		// pendingPermission must be set before launch so that onStoragePermissionResult judges the
		// permission that was actually requested. The same ordering applies in the other request
		// methods.
		pendingPermission = Manifest.permission.CAMERA;
		storageLauncher.launch(Manifest.permission.CAMERA);
	}
	/**
	 * Request location permission.
	 */
	public final void requestLocationPermission() {
		pendingPermission = Manifest.permission.ACCESS_FINE_LOCATION;
		storageLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Request phone state permission.
	 */
	public final void requestPhoneStatePermission() {
		pendingPermission = Manifest.permission.READ_PHONE_STATE;
		storageLauncher.launch(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Shows a dialog to allow permission from settings.
	 */
	public final void showAllFilesDialog() {

		// Builds the dialog from a custom layout whose two text views act as the allow and cancel
		// buttons.
		final AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
		final View view = View.inflate(getContext(), R.layout.dialog_all_files_access, null);

		final TextView allow = view.findViewById(R.id.tvConfirm);
		final TextView cancel = view.findViewById(R.id.tvCancel);
		alert.setView(view);
		alert.setCancelable(true);
		final AlertDialog dialog = alert.create();

		Window window = dialog.getWindow();
		if (window != null) {
			// The transparent background lets the custom layout's own shape show. The title
			// feature is requested before show(), since a window feature cannot be requested after
			// content is installed.
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}

		// Allow closes the dialog and then starts the access request; cancel only closes it.
		allow.setOnClickListener(v -> dismissAndRequestFileAccess(dialog, v));
		cancel.setOnClickListener(v -> dismissDialog(dialog, v));
		dialog.setOnDismissListener(dialog1 -> dismissOnDismiss(dialog1));
		// A freshly created dialog is not showing yet, so show() runs here.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}


	public static void dismissDialog(AlertDialog dialog, View v) {
		dialog.dismiss();
	}

	/**
	 * Dismiss the dialog and request access to all the files.
	 *
	 * @param dialog Alert dialog.
	 */
	private void dismissAndRequestFileAccess(AlertDialog dialog, View v) {
		/*
		 * Dismiss the dialog.
		 */
		dialog.dismiss();
		requestAllFilesAccess();
	}

	public static void dismissOnDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}

	/**
	 * Request access to all the files, or WRITE_EXTERNAL_STORAGE below Android 11.
	 */
	public final void requestAllFilesAccess() {
		// On Android 11 and above, all-files access is granted on a settings screen. It opens for
		// this package through a "package:" plus package name URI, and the result returns to
		// onAllFilesResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			try {
				final Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse(String.format("package:%s", hostActivity.getPackageName())));
				allFilesLauncher.launch(intent);
			} catch (Exception e) {
				final Intent intent = new Intent();
				intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
				allFilesLauncher.launch(intent);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission();
		}
	}

	/**
	 * Callback for the single permission request.
	 */
	private void onStoragePermissionResult(Boolean isGranted) {
		// A denial with a rationale allowed is only logged. Without a rationale, the requested
		// permission is checked again, and if still missing the user is sent to app settings.
		if (isGranted) {
			Log.e("Granted", "true");
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), pendingPermission)) {
				Log.e("Denied", "true");
			} else {
				// WRITE_EXTERNAL_STORAGE is rechecked through AccessUtils and any other permission
				// through checkSelfPermission. For example, a camera denial with no rationale
				// allowed and still not granted reaches the settings dialog below.
				if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(pendingPermission)
						? AccessUtils.hasStoragePermission(hostActivity)
						: ActivityCompat.checkSelfPermission(hostActivity, pendingPermission)
								== PackageManager.PERMISSION_GRANTED) { // Permission granted.
					Log.e("Granted", "true");
				} else {

					Log.e("Denied", "true");
					final AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
					alert.setCancelable(true);
					alert.setMessage(getString(R.string.permission_rejection_message));
					// OK leads to this app's settings page, where the user can grant the
					// permission by hand; Cancel just closes the dialog.
					alert.setPositiveButton(getString(R.string.ok), (dialog, which) -> openAppSettings(dialog, which));
					alert.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissOnCancel(dialog, which));

					final AlertDialog dialog = alert.create();
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		}
	}

	public static void dismissOnCancel(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Callback for returning from the all files access settings screen.
	 */
	private void onAllFilesResult(ActivityResult result) {
		// The returned result is not read; access is queried again instead. Either way it is only
		// logged, and the tool opens on the user's next tap.
		if (AccessUtils.hasAllFilesAccess(getActivity())) { // Permission granted.
			Log.e("Storage 11", "true");
		} else {
			Log.e("Storage 11", "false");
		}
	}

	/**
	 * Request android.permission.WRITE_EXTERNAL_STORAGE permission.
	 */
	public final void requestStoragePermission() {
		// Records storage as the pending permission before launching, so the shared callback
		// judges storage.
		pendingPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		storageLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Open the application settings. Invoked when permission is denied.
	 */
	private void openAppSettings(DialogInterface dialog, int which) {
		try {
			// Opens this package's app details page. If no activity handles that screen, the
			// ActivityNotFoundException falls back to the general list of installed apps.
			Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			i.setData(Uri.parse("package:" + getContext().getPackageName()));
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
	}
}
