/*
 * Loads this month's per-app mobile and Wi-Fi traffic on a background thread and shows the list
 * for whichever network DataMonitorActivity.isMobileData selects. onCreateView binds the views and
 * calls startLoading. loadUsage runs the mobile query and then the Wi-Fi query, and each one
 * replaces its item list and stores a raw and a formatted total. A single true value then triggers
 * updateList on the main thread, and completion or an error tells the host activity it is ready.
 * Each step checks whether the subscription was disposed so that loading stops early after
 * onDestroyView.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.datamonitor.DataMonitorActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class DataMonthFragment extends Fragment {
    /**
     * Replaced as a whole by each query, so readers on the main thread see either the old list or
     * the new one.
     */
    public List<UsageItem> wifiItems = new ArrayList<>();
    public List<UsageItem> mobileItems = new ArrayList<>();
    /**
     * Raw byte totals passed to UsageAdapter along with the matching list.
     */
    public long wifiTotal, mobileTotal;
    public Context context;
    /**
     * Formatted totals, null until a query finishes; updateTotal skips the activity update while
     * they are null.
     */
    public FormattedValue mobileTotalStat, wifiTotalStat;
    public RecyclerView recyclerView;
    /**
     * Set in onSubscribe and disposed in onDestroyView to cancel the loading in progress.
     */
    public Disposable disposable;
    /**
     * Passed to the usage loader as the network type, and also used to choose which list
     * queryUsage fills.
     */
    public final int MOBILE_TYPE = 0, WIFI_TYPE = 1;
    public TextView totalItemsView;
    public RelativeLayout countBar;
    public LinearLayout emptyView;
    public ImageView emptyIcon;

    public DataMonthFragment() {
        // Required empty public constructor
    }

    /**
     * Checks disposal before each stage, so a dispose between the mobile and Wi-Fi queries skips
     * the rest; the emitted true only signals that loading has finished.
     */
    private void loadUsage(ObservableEmitter<Boolean> emitter) {
        // Month
        if (!emitter.isDisposed()) {
            if (!emitter.isDisposed()) {
                loadMobileUsage(emitter);
            }
            if (!emitter.isDisposed()) {
                loadWifiUsage(emitter);
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public final void loadMobileUsage(ObservableEmitter<Boolean> emitter) {
        SimCardReader simCardReader = new SimCardReader();
        // The SIM list is only counted for the log output; the query below uses slot 0 no matter
        // how many SIMs there are.
        List sims = simCardReader.getSimList(context.getApplicationContext());
        System.out.println("Number of SIM cards：" + sims.size());
        // Subscriber ID of the first SIM card.
        String subscriberId = SimCardReader.getSubscriberId(context, 0);
        queryUsage(subscriberId, MOBILE_TYPE, emitter);
    }

    /**
     * Loads items for the DayRange span, sums each item's total bytes and formats the sum; items
     * of 1,000 and 2,500 bytes give 3,500 bytes for DataSizeFormatter. A dispose mid-sum stops the
     * loop and stores the partial total.
     */
    public final void queryUsage(String subscriberId, int networkType, ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            UsageLoader usageLoader = new UsageStatsQuery();
            DayRange mDayRange = new DayRange();

            if (networkType == MOBILE_TYPE) {
                mobileItems = usageLoader.load(context, subscriberId, networkType, mDayRange.startOf(1), mDayRange.endOf(), emitter);
                if (mobileItems.size() > 0) {
                    long total = 0;
                    for (UsageItem item : mobileItems) {
                        if (!emitter.isDisposed()) {
                            total += item.getTraffic().getTotalBytes();
                        } else {
                            break;
                        }
                    }
                    mobileTotal = total;
                    mobileTotalStat = new DataSizeFormatter().format(total);
                    Log.e("Month-Mobile: ",mobileTotalStat.getValue()+mobileTotalStat.getUnit());
                } else {
                    // With no items, the formatted total becomes 0.00 in bytes, while the raw
                    // mobileTotal keeps its earlier value.
                    mobileTotalStat = new FormattedValue("0.00", context.getString(R.string.B));
                }
            } else {
                wifiItems = usageLoader.load(context, subscriberId, networkType, mDayRange.startOf(1), mDayRange.endOf(), emitter);
                if (wifiItems.size() > 0) {
                    long total = 0;
                    for (UsageItem item : wifiItems) {
                        if (!emitter.isDisposed()) {
                            total += item.getTraffic().getTotalBytes();
                        } else {
                            break;
                        }
                    }
                    wifiTotal = total;
                    wifiTotalStat = new DataSizeFormatter().format(total);
                    Log.e("Month-WiFi: ",wifiTotalStat.getValue()+wifiTotalStat.getUnit());
                } else {
                    wifiTotalStat = new FormattedValue("0.00", context.getString(R.string.B));
                }
            }
        }
    }

    public final void loadWifiUsage(ObservableEmitter<Boolean> emitter) {
        // Wi-Fi traffic is queried without a SIM subscriber id.
        queryUsage("", WIFI_TYPE, emitter);
    }

    public final void startLoading() {
        // The query runs on the IO scheduler and results are observed on the main thread, so
        // updateList and the activity calls touch views safely on the UI thread.
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            loadUsage(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        DataMonthFragment.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        updateList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure, updateList still shows whatever was loaded and the host
                        // is marked ready, so its scan state does not stay pending.
                        Log.e("Month-Usage: ", "Usage load failed", e);
                        updateList();
                        ((DataMonitorActivity) getActivity()).setReady(true);
                        ((DataMonitorActivity) getActivity()).updateScanState();
                    }

                    @Override
                    public void onComplete() {
                        ((DataMonitorActivity) getActivity()).setReady(true);
                        ((DataMonitorActivity) getActivity()).updateScanState();
                    }
                });
    }

    /**
     * Builds an adapter for the selected network's list. An empty list shows the empty view with a
     * tinted network icon and leaves the adapter null, which clears the RecyclerView. A new layout
     * manager is set on every call.
     */
    public void updateList() {
        UsageAdapter adapter = null;

        if (DataMonitorActivity.isMobileData) {
            if (mobileItems != null && mobileItems.size() > 0) {
                adapter = new UsageAdapter(mobileItems, context, mobileTotal);
                countBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                countBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_cellular));
                emptyIcon.setColorFilter(ContextCompat.getColor(context,R.color.default_light_two), PorterDuff.Mode.SRC_IN);
            }
        } else {
            if (wifiItems != null && wifiItems.size() > 0) {
                adapter = new UsageAdapter(wifiItems, context, wifiTotal);
                countBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                countBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wifi));
                emptyIcon.setColorFilter(ContextCompat.getColor(context,R.color.default_light_two), PorterDuff.Mode.SRC_IN);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the selected network's formatted total to the host and updates the item count; the
     * count is left as it was when the list is empty or the view is not bound.
     */
    public void updateTotal() {
        if (DataMonitorActivity.isMobileData) {
            if (mobileTotalStat != null)
                ((DataMonitorActivity) getActivity()).updateUsage(mobileTotalStat);
            if (mobileItems != null && mobileItems.size() > 0 && totalItemsView != null)
                totalItemsView.setText(String.valueOf(mobileItems.size()));
        } else {
            if (wifiTotalStat != null)
                ((DataMonitorActivity) getActivity()).updateUsage(wifiTotalStat);
            if (wifiItems != null && wifiItems.size() > 0 && totalItemsView != null)
                totalItemsView.setText(String.valueOf(wifiItems.size()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_monitor_month, container, false);
        // Captured before startLoading because the queries and updateList use this context.
        context = getContext();
        recyclerView = view.findViewById(R.id.rvDataTraffic);
        totalItemsView = view.findViewById(R.id.tvTotalItems);
        countBar = view.findViewById(R.id.rlCountBar);
        emptyView = view.findViewById(R.id.llEmptyView);
        emptyIcon = view.findViewById(R.id.ivEmptyViewIcon);
        startLoading();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing first makes the emitter report disposed, which stops the isDisposed checks in
        // the loading code before the views go away.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
