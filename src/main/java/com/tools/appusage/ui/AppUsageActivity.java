/*
 * Shows how long apps were used over a period the user picks from a spinner. On each resume, if
 * usage access is granted, the activity attaches itself as the callback of the shared UsageHelper,
 * requests period 0 and builds the list and spinner. Each spinner pick requests the period at that
 * position. UsageHelper reports back through onUsageLoaded, which fills the adapter, hides the
 * progress layout and shows the formatted total. The loading-start and loading-finish callbacks do
 * nothing, and the toolbar's up arrow closes the screen.
 */
package com.tools.appusage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arytan.appusage.model.AppData;
import com.arytan.appusage.utils.UsageUtils;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.appusage.adapter.AppAdapter;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.LoadingCallback;
import unnamed.UsageCallback;
import unnamed.UsageHelper;

public class AppUsageActivity extends BaseActivity implements UsageCallback, LoadingCallback,
        AdapterView.OnItemSelectedListener {

    /**
     * Progress overlay that stays visible until the first onUsageLoaded result hides it.
     */
    public RelativeLayout progressLayout;
    /**
     * Rebuilt by each initViews call; onUsageLoaded pushes results into whichever instance is
     * current.
     */
    public AppAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game_usage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onNavigationClick(view);
            }
        });
        this.progressLayout = findViewById(R.id.rlProgress);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Without usage access nothing is requested or built, so the list and spinner stay
            // empty and the progress layout stays up.
            if (UsageHelper.hasPermission()) {
                // attach registers this activity as the receiver of results before any duration is
                // requested; 0 matches the spinner's first entry.
                UsageHelper.getInstance().attach(this).selectDuration(0);
                initViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume that has permission, so each return to the screen replaces the adapter
     * and the spinner listener.
     */
    public final void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        this.adapter = new AppAdapter(this);

        Spinner spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.duration)));
        spinner.setOnItemSelectedListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position doubles as the duration index, so entry order in the duration array
        // must match what selectDuration expects.
        UsageHelper.getInstance().attach(this).selectDuration(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onUsageLoaded(List<AppData> list, long total, int duration) {
        // total is the usage handed to the formatter; duration is not used here.
        this.adapter.updateData(list);
        this.progressLayout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTotalUsage)).setText(UsageUtils.humanReadableMillis(total));
    }
}
