/*
 * Shows a pattern-lock screen, checks the drawn pattern against the stored "lock_pass" and, when
 * the pattern matches or a fingerprint succeeds, runs navigateByAction. navigateByAction either
 * opens the screen named by action or removes actionData from the locked apps, then finishes the
 * host activity. Pattern and fingerprint failures both go through onWrongAttempt, which counts
 * them against maxAttempts and may ask the host to take an intruder selfie. onCreateView sets
 * appContext and maxAttempts, so the other methods depend on it having run. Fingerprint listening
 * is built in onResume and torn down in onPause.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.AppLockActivity;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.ui.AppLockSettingActivity;
import com.tools.intruder.ui.IntruderSelfieActivity;
import com.tools.vault.ui.VaultActivity;

import java.util.List;
import java.util.Objects;

public class AppLockPatternFragment  extends Fragment {


    /**
     * Selects the destination in navigateByAction; when it is null, no screen is opened and the
     * activity only finishes.
     */
    public final String action;
    /**
     * Read only for the "unlock_app" action, where it is passed to removeLocked.
     */
    public final String actionData;
    public PatternLockView patternView;
    public Context appContext;
    /**
     * Shared by pattern and fingerprint failures, since both call onWrongAttempt; it returns to 0
     * each time it reaches maxAttempts.
     */
    public int failedAttempts;
    public FingerprintHelper fingerprintHelper;

    /**
     * Used when the system restores the fragment after a rotation or process death; the host
     * replaces it with one for its action on resume.
     */
    public AppLockPatternFragment() {
        this(null, null);
    }

    public AppLockPatternFragment(String action,String directionData) {
        this.action=action;
        this.actionData=directionData;
    }

    /**
     * Example with maxAttempts 2: the first miss makes the count 1 and does nothing else. The
     * second makes it 2, which reaches the limit, so a selfie is requested if "intruder_enable" is
     * on, and the count resets. When that setting is on, the host must be an AppLockLoginActivity
     * for the cast to succeed.
     */
    public void onWrongAttempt() {
        failedAttempts++;
        if (failedAttempts >= maxAttempts) {
            //check if intruder setting on then selfie
            if (SettingsManager.getInstance(getContext()).getBoolean("intruder_enable",false)) {
                ((AppLockLoginActivity) getActivity()).releaseSelfieCapture();
            }
            failedAttempts = 0;
        }
    }

    /**
     * Runs only on API 23+ and when "unlock_fingerprint" is on, which it is by default. onPause
     * nulls the helper, so each resume builds a new one, and listening starts only if init
     * succeeds. Any exception is printed and swallowed, so a fingerprint problem leaves pattern
     * entry working.
     */
    public final void startFingerprintAuth() {
            if(Build.VERSION.SDK_INT>=23)
            {
          boolean fingerprint=  AppLockSettPref.getInstance(appContext).getBoolean("unlock_fingerprint", true);
          if(fingerprint) {
            try {
              if (fingerprintHelper == null) {
                  fingerprintHelper = new FingerprintHelper();
                  if (fingerprintHelper.init(appContext)) {
                      fingerprintHelper.startListening();
                      fingerprintHelper.setCallback(new FingerprintHelper.FingerprintCallback() {

                          @Override
                          public void onError() {
                          }

                          @Override
                          public void onSuccess() {
                              // A recognised fingerprint takes the same path as a correct pattern.
                              navigateByAction();
                          }

                          @Override
                          public void onFailure() {
                              onWrongAttempt();
                          }
                      });
                  }
              }
            } catch (Exception e) {
                e.printStackTrace();
            }
          }

            }
    }

    /**
     * The four screen actions each start their activity with the action as the "direction" extra.
     * "unlock_app" only removes actionData from the locked apps, and an unknown or null action
     * does neither. In every case the host activity is finished afterwards.
     */
    public final void navigateByAction() {

        if(action!=null){
            switch (action){

                case "lock":
                    Intent intent = new Intent(appContext,AppLockActivity.class);
                    intent.putExtra("direction",this.action);
                    this.startActivity(intent);
                    break;
                case "vault":
                    Intent intent1 = new Intent(appContext, VaultActivity.class);
                    intent1.putExtra("direction",this.action);
                    this.startActivity(intent1);
                    break;
                case "intruder":
                    Intent intent2 = new Intent(appContext, IntruderSelfieActivity.class);
                    intent2.putExtra("direction",this.action);
                    this.startActivity(intent2);
                    break;
                case "lock_setting":
                    Intent intent3 = new Intent(appContext, AppLockSettingActivity.class);
                    intent3.putExtra("direction",this.action);
                    this.startActivity(intent3);
                    break;

                case "unlock_app":
                    AppLockAppsPref.getInstance(appContext).removeLocked(appContext,actionData);

                    break;
                default:
            }
        }
        requireActivity().finish();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_login, container, false);
        // Later preference reads and intents use this context.
        appContext = requireActivity().getApplicationContext();
        // Number of failures before an intruder selfie; 2 when no setting is stored.
        maxAttempts= SettingsManager.getInstance(getContext()).getInt("intruder_attempts",2);
        patternView = view.findViewById(R.id.patternLockView);
        patternView.addPatternLockListener(patternListener);

        boolean hidePath = AppLockSettPref.getInstance(appContext).getBoolean("unlock_hide_line", false);
        if (hidePath) {
            // Stealth mode keeps the drawn path hidden while the user draws.
            patternView.setInStealthMode(true);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (patternView != null) {
            patternView.removePatternLockListener(patternListener);
            patternView = null;
        }
        super.onDestroy();
    }

    public int maxAttempts;

    public final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onComplete(List<PatternLockView.Dot> list) {
            // The entered pattern is encoded as enrolment stored it and compared to "lock_pass".
            String pass = PatternLockUtils.patternToString(patternView, list);
            // The dots are cleared before the comparison, so the view resets whether or not the
            // pattern matched.
            patternView.clearPattern();
            String lockPass = AppLockSettPref.getInstance(appContext).getString("lock_pass", "");
            Objects.requireNonNull(lockPass);
            if (lockPass.equals(pass)) {
                navigateByAction();
            } else {
                onWrongAttempt();
            }

        }

        @Override
        public void onCleared() {

        }


    };

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same API check as startFingerprintAuth. Stopping, destroying and nulling the
        // helper lets the next onResume create a new one.
        if (Build.VERSION.SDK_INT >= 23) {
            if (fingerprintHelper != null) {
                fingerprintHelper.stopListening();
                fingerprintHelper.destroy();
                fingerprintHelper = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        startFingerprintAuth();
    }

}
