/*
 * Loads today's network traffic per item for mobile data and Wi-Fi on an RxJava IO thread, then
 * shows the list picked by DataMonitorActivity.isMobileData in a RecyclerView, or an empty view
 * when that list has no items. onCreateView binds the views and calls subscribeUsage, whose
 * observable runs loadUsageData; that fills mobileList, wifiList, the byte totals and the
 * formatted values, then emits true once and completes. The fields are written on the background
 * thread and read on the main thread after onNext, where updateRecyclerView rebuilds the adapter.
 * The disposable kept through setLoadDisposable is disposed in onDestroyView, and each loading
 * step checks emitter.isDisposed() so it can stop early.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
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
import java.util.Calendar;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DataUsageFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView, so it is null until the view is created; the loaders,
     * formatters and adapter all read it.
     */
    public Context context;

    public RecyclerView recyclerView;
    public TextView totalItemsText;
    public RelativeLayout countBar;
    public LinearLayout emptyView;
    public ImageView emptyIcon;

    /**
     * Both lists start empty and are replaced by the list a loader returns, never appended to.
     */
    public List<UsageItem> wifiList = new ArrayList();
    public List<UsageItem> mobileList = new ArrayList();

    /**
     * Byte sums over mobileList and wifiList, passed to UsageAdapter as its total; each is only
     * written when its list is non-empty.
     */
    public long todayTotal,wifiTotal;

    /**
     * Stay null until loading reaches them; an empty list gives "0.00" with the R.string.B unit,
     * and updateCountView skips null values.
     */
    public FormattedValue todayUsage;
    public FormattedValue wifiUsage;
    /**
     * Filled in onSubscribe and disposed in onDestroyView.
     */
    public Disposable loadDisposable;


    public DataUsageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Type codes for loadUsage and UsageLoader.load: 0 takes the mobile branch, any other value
     * the Wi-Fi branch.
     */
    public final int mobileType = 0;
    public final int wifiType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_data_monitor_today, container, false);
        context = getContext();
        recyclerView = contentView.findViewById(R.id.rvDataTraffic);

        totalItemsText = contentView.findViewById(R.id.tvTotalItems);
        countBar = contentView.findViewById(R.id.rlCountBar);
        emptyView = contentView.findViewById(R.id.llEmptyView);
        emptyIcon = contentView.findViewById(R.id.ivEmptyViewIcon);

        // Loading starts only after every view is found, because onNext touches countBar,
        // emptyView, emptyIcon and recyclerView.
        subscribeUsage();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Disposing makes the loaders' isDisposed checks stop the work and keeps further callbacks
        // from reaching views that are gone.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }

    public static Disposable setLoadDisposable(DataUsageFragment fragment, Disposable disposable) {
        fragment.loadDisposable = disposable;
        return disposable;
    }

    private void loadUsageData(ObservableEmitter<Boolean> emitter) {

        if (!emitter.isDisposed()) {

            // From API 23 mobile and then Wi-Fi usage are queried for today's range; below that
            // only mobileList is loaded, with an empty subscriber id, type 0 and zero times, so
            // wifiList stays empty.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!emitter.isDisposed())
                    loadMobileUsage(emitter);
                if (!emitter.isDisposed())
                    loadWifiUsage(emitter);
            }else {
                if (!emitter.isDisposed()) {
                    mobileList = new UsageStatsQuery().load(context, "", 0, 0, 0, emitter);
                    long usage,totalUsage = 0;
                    // Example: items of 1,500 and 2,500 bytes give todayTotal 4,000, which
                    // DataSizeFormatter turns into todayUsage.
                    if (mobileList.size() > 0) {
                        for (UsageItem item : mobileList) {
                            if (emitter.isDisposed())
                                break;
                            usage = item.getTraffic().getTotalBytes();
                            totalUsage += usage;
                        }
                        todayTotal = totalUsage;
                        todayUsage = new DataSizeFormatter().format(totalUsage);
                        Log.e("App-Usage: ", todayUsage.getValue() + todayUsage.getUnit());
                    } else {
                        todayUsage = new FormattedValue("0.00", context.getString(R.string.B));
                    }
                }

            }
        }

        // Exactly one onNext is sent on every branch, even when both lists are empty, so the view
        // is always redrawn.
        if (!emitter.isDisposed())
            emitter.onNext(true);
        if (!emitter.isDisposed())
            emitter.onComplete();

    }

    public final void loadMobileUsage(ObservableEmitter<Boolean> emitter) {

        SimCardReader simCardReader = new SimCardReader();
        // The SIM list is only counted for the printout; the query uses the subscriber id of slot
        // 0.
        List simInfoList = simCardReader.getSimList(context.getApplicationContext());
        System.out.println("Number of SIM cards：" + simInfoList.size());

        loadUsage(SimCardReader.getSubscriberId(context, 0), mobileType, emitter);
    }

    public final void loadWifiUsage(ObservableEmitter<Boolean> emitter) {
        // Wi-Fi usage is queried with an empty subscriber id.
        loadUsage("", wifiType, emitter);
    }

    /**
     * The mobileType parameter shadows the field; callers pass mobileType or wifiType.
     */
    public final void loadUsage(String subscriberId, int mobileType, ObservableEmitter<Boolean> emitter) {
        if (emitter.isDisposed())
            return;
        UsageLoader usageLoader = new UsageStatsQuery();
        DayRange dayRange = new DayRange();
        long startTime = dayRange.getStart();
        long endTime = dayRange.getEnd();

        long usage,totalUsage = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        // The query runs only when the DayRange start is strictly before its end; otherwise the
        // lists, totals and formatted values keep their earlier contents.
        if (calendar.getTimeInMillis() < endCalendar.getTimeInMillis()) {
            if (mobileType == 0) {
                mobileList = usageLoader.load(context, subscriberId, mobileType, calendar.getTimeInMillis(), endCalendar.getTimeInMillis(), emitter);
                if (mobileList.size() > 0) {
                    for (UsageItem item : mobileList) {
                        if (emitter.isDisposed())
                            break;
                        usage = item.getTraffic().getTotalBytes();
                        totalUsage += usage;
                    }
                    todayTotal = totalUsage;
                    todayUsage = new DataSizeFormatter().format(totalUsage);
                    Log.e("TODAY-Mobile: ", todayUsage.getValue() + todayUsage.getUnit());
                } else {
                    todayUsage = new FormattedValue("0.00", context.getString(R.string.B));
                }
            } else {
                wifiList = usageLoader.load(context, subscriberId, mobileType, calendar.getTimeInMillis(), endCalendar.getTimeInMillis(), emitter);
                if (wifiList.size() > 0) {
                    for (UsageItem item : wifiList) {
                        if (emitter.isDisposed())
                            break;
                        usage = item.getTraffic().getTotalBytes();
                        totalUsage += usage;
                    }
                    wifiTotal = totalUsage;
                    wifiUsage = new DataSizeFormatter().format(totalUsage);
                    Log.e("TODAY-WiFi: ", wifiUsage.getValue() + wifiUsage.getUnit());
                } else {
                    wifiUsage = new FormattedValue("0.00", context.getString(R.string.B));
                }
            }
        }
    }

    public final void subscribeUsage() {

        // subscribeOn(Schedulers.io()) keeps the queries off the main thread, and
        // observeOn(mainThread()) lets onNext and onComplete touch views.
        Observable.<Boolean>create(emitter -> {
            loadUsageData(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Storing the disposable lets onDestroyView cancel a load that is still running.
                setLoadDisposable(DataUsageFragment.this, disposable);
            }

            @Override
            public void onNext(Boolean hasLoadData) {
                // Reads the activity's current mobile/Wi-Fi flag, so the list shown follows that
                // flag at delivery time.
                updateRecyclerView();
            }

            // An error ends the stream without onComplete, so the list, the activity's option flag
            // and scan state are updated here instead.
            @Override
            public void onError(Throwable e) {
                Log.e("DataUsageFragment", "Loading usage failed", e);
                updateRecyclerView();
                onComplete();
            }

            // The cast needs the fragment to be hosted by a DataMonitorActivity.
            @Override
            public void onComplete() {
                ((DataMonitorActivity) getActivity()).setCanShowOption(true);
                ((DataMonitorActivity) getActivity()).updateScanState();
            }
        });

    }

    /**
     * A non-empty list gets an adapter built with the matching total and shows the count bar; an
     * empty list leaves the adapter null, which clears old rows, and shows the empty view with a
     * cellular or Wi-Fi icon tinted SRC_IN.
     */
    public void updateRecyclerView() {
        UsageAdapter usageAdapter = null;
        if (DataMonitorActivity.isMobileData) {
            if (mobileList != null && mobileList.size() > 0) {
                usageAdapter = new UsageAdapter(mobileList, context, todayTotal);

                countBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {

                countBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_cellular));
                emptyIcon.setColorFilter(ContextCompat.getColor(context, R.color.default_light_two), PorterDuff.Mode.SRC_IN);
            }
        } else {
            if (wifiList != null && wifiList.size() > 0) {
                usageAdapter = new UsageAdapter(wifiList, context, wifiTotal);

                countBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {

                countBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wifi));
                emptyIcon.setColorFilter(ContextCompat.getColor(context, R.color.default_light_two), PorterDuff.Mode.SRC_IN);
            }
        }
        // A new vertical layout manager is set on every call, along with the new adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(usageAdapter);
    }

    /**
     * Sends the formatted total to the activity when it is non-null, and writes the item count
     * only when the list has items, otherwise leaving the old text in place.
     */
    public void updateCountView() {

        if (DataMonitorActivity.isMobileData) {
            if (todayUsage != null)
                ((DataMonitorActivity) getActivity()).updateUsage(todayUsage);
            if (mobileList != null && mobileList.size() > 0)
                if (totalItemsText != null)
                    totalItemsText.setText(String.valueOf(mobileList.size()));
        } else {
            if (wifiUsage != null)
                ((DataMonitorActivity) getActivity()).updateUsage(wifiUsage);
            if (wifiList != null && wifiList.size() > 0)
                if (totalItemsText != null)
                    totalItemsText.setText(String.valueOf(wifiList.size()));
        }

    }
}
