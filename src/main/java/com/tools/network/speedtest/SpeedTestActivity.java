/*
 * Screen that runs a ping test and then a download test against a server taken from shared
 * preferences. It shows the current phase, an indeterminate progress bar and live bandwidth on an
 * arc gauge. A click on the test button builds fresh parameters, registers the arc view as a
 * listener on the bandwidth samples and starts an AsyncTask. The task runs the phases on a
 * background thread and reports each phase to the UI thread. The button stays disabled until
 * onPostExecute turns it back on, so further clicks cannot start another run while one is going.
 */
package com.tools.network.speedtest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.network.NetworkUtil;
import com.tools.network.speedtest.data.ArcProgressBar;
import com.tools.network.speedtest.util.ParameterContainer;
import com.tools.network.speedtest.util.PingtestParameters;
import com.tools.network.speedtest.util.SpeedtestParameters;
import com.tools.network.speedtest.util.Test;

/**
 * Activity which runs a ping and download speed test and displays its progress.
 */
public class SpeedTestActivity extends AppCompatActivity implements View.OnClickListener {

    private Button testButton;
    private ProgressBar progressBarView;
    private TextView statusLabelView;
    private TextView networkNameView;
    private ArcProgressBar speedArcView;
    private State currentState;

    /**
     * Phases of a run: the task sends the two testing values as progress, and IDLE is set at
     * creation and after a run completes.
     */
    public enum State {
        IDLE, TESTING_PING, TESTING_DOWNLOAD
    }

    /**
     * Handles the toolbar's up arrow the same way as the system back button.
     */
    private void navigateBack(View view){
        onBackPressed();
    }

    /**
     * Builds a new container on every call, so a changed server setting takes effect on the next
     * run; ping and download both use the same server string.
     */
    public ParameterContainer getSelectedParameters() {
        PingtestParameters pingtestParameters = new PingtestParameters();
        SpeedtestParameters speedtestParameters = new SpeedtestParameters();

        // The test server comes from the "speedtest_server" setting; by default this machine.
        String server = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("speedtest_server", getString(R.string.speedtest_server));
        pingtestParameters.setUrl(server);
        speedtestParameters.setUrl(server);

        //speedtest parameters
        speedtestParameters.setThreadingMode(SpeedtestParameters.ThreadingMode.MULTI);
        speedtestParameters.setThreadCount(5);
        speedtestParameters.setAverageMode(SpeedtestParameters.AverageMode.STANDARD);

        ParameterContainer container = new ParameterContainer();
        container.setPingtestParameters(pingtestParameters);
        container.setSpeedtestParameters(speedtestParameters);
        return container;
    }

    @Override
    public void onClick(View v) {
        // Only the test button is handled; any other view that uses this listener is ignored.
        if(v.getId() == R.id.btnTest){
            start(getSelectedParameters());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::navigateBack);

        networkNameView = findViewById(R.id.txtNetworkName);

        testButton = findViewById(R.id.btnTest);
        testButton.setOnClickListener(this);

        //test status text
        statusLabelView = findViewById(R.id.test_fragment_status_label);

        //progress bar
        progressBarView = findViewById(R.id.main_progressbar_time);

        //speed arcprogressbar
        speedArcView = findViewById(R.id.test_fragment_arcprogessbar_speed);
        speedArcView.setMultiplier(0.001);
        speedArcView.setDisplayProgressDouble(true);

        currentState = State.IDLE;

        // The network name is read once, when the screen is created, and is not updated if the
        // network changes.
        String SSID = NetworkUtil.getSSID(this);
        networkNameView.setText(SSID);
    }
    public void start(ParameterContainer container){
        // The gauge is cleared before the new run starts sending it samples.
        speedArcView.reset();
        testButton.setEnabled(false);

        // Registering the arc view means each bandwidth sample added during the download test is
        // passed to the gauge through push().
        container.getSpeedtestParameters().getBandwidthSampleContainer().registerDataContainer(speedArcView);

        new SpeedTestTask().execute(container);
    }

    /**
     * As an inner class it can reach the activity's views directly from its UI-thread callbacks.
     */
    private class SpeedTestTask extends AsyncTask<ParameterContainer, State /*Progress*/, Void /*Result*/> {
        @Override
        protected Void doInBackground(ParameterContainer... containers) {
            Test test = new Test();
            ParameterContainer _container = containers[0];
            // A phase is skipped when its parameters are null; when both are present, ping always
            // runs before download.
            if(_container.getPingtestParameters() != null){
                // The phase is passed with publishProgress so onProgressUpdate, on the UI thread,
                // shows the phase about to run.
                currentState = State.TESTING_PING;
                publishProgress(State.TESTING_PING);
                test.ping(_container.getPingtestParameters());
            }
            if(_container.getSpeedtestParameters() != null){
                currentState = State.TESTING_DOWNLOAD;
                publishProgress(State.TESTING_DOWNLOAD);
                test.speed(_container.getSpeedtestParameters());
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(State... states) {
            super.onProgressUpdate(states);
            // Each publishProgress call sends one state, so only the first is read; IDLE has no
            // case and changes nothing.
            switch (states[0]) {
                case TESTING_PING:
                    statusLabelView.setText("Testing Ping...");
                    progressBarView.setIndeterminate(true);
                    break;
                case TESTING_DOWNLOAD:
                    statusLabelView.setText("Testing Download...");
                    progressBarView.setIndeterminate(true);
                    break;
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.d("AsyncTest", "Completed");
            // Runs on the UI thread after both phases have returned; turning the button back on
            // here allows the next run.
            currentState = State.IDLE;
            statusLabelView.setText("Completed");
            progressBarView.setIndeterminate(false);
            testButton.setEnabled(true);
        }
        @Override
        protected void onPreExecute() {
            Log.d("AsyncTest", "Started");
        }

    }
}
