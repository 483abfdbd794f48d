/*
 * Entry screen for the vault: its enable button records that the vault was set up and then
 * forwards to pattern enrollment or straight to the vault. The choice depends on whether a lock
 * password is already stored.
 */
package com.tools.vault.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.EnrollPatternLockActivity;

import unnamed.BaseActivity;
import unnamed.VaultPrefs;

public class VaultFirstScreenActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vault_first_screen);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    //noinspection Convert2MethodRef
    toolbar.setNavigationOnClickListener(view -> onNavigateUp(view));
    Button enableButton = findViewById(R.id.btnEnable);
    //noinspection Convert2MethodRef
    enableButton.setOnClickListener(view -> onEnableClicked(view));
  }

  private void onNavigateUp(View view) {
    onBackPressed();
  }

  /**
   * Sets vault_first before branching, so it is recorded on both paths. A missing lock_pass reads
   * as empty and leads to pattern enrollment tagged with the vault direction. Otherwise the vault
   * opens directly. Either way this screen finishes, so back does not return to it.
   */
  private void onEnableClicked(View view) {
    VaultPrefs.getInstance(getThisContext()).putBoolean("vault_first", true);
    String pass = AppLockSettPref.getInstance(this).getString("lock_pass", "");
    if (TextUtils.isEmpty(pass)) {
      Intent intent = new Intent(getThisContext(), EnrollPatternLockActivity.class);
      intent.putExtra("direction", "vault");
      startActivity(intent);
      finish();
    } else {
      startActivity(new Intent(getThisContext(), VaultActivity.class));
      finish();
    }
  }

  public final Context getThisContext() {
    return this;
  }
}
