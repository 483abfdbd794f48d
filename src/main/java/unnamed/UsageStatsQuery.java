package unnamed;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Per-app data use, largest first. From API 23 it reads the NetworkStatsManager summary of the
 * network type (0 mobile, 1 Wi-Fi, as ConnectivityManager numbers them) and subscriber over the
 * range, and sums the buckets of each app uid. Below API 23 there is no such summary: it reads each
 * installed app's TrafficStats counters since boot, over all networks, and ignores the range.
 * Uids that belong to no package and apps that used nothing are left out.
 */
public class UsageStatsQuery implements UsageLoader {

    @Override
    public List<UsageItem> load(Context context, String subscriberId, int networkType, long startTime,
                                long endTime, ObservableEmitter<Boolean> emitter) {
        PackageManager packageManager = context.getPackageManager();
        // uid -> {received, sent}
        Map<Integer, long[]> usageByUid = new LinkedHashMap<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager statsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            NetworkStats stats = null;
            try {
                stats = statsManager.querySummary(networkType, subscriberId, startTime, endTime);
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while (stats != null && stats.hasNextBucket() && !emitter.isDisposed()) {
                    stats.getNextBucket(bucket);
                    long[] usage = usageByUid.get(bucket.getUid());
                    if (usage == null) {
                        usage = new long[2];
                        usageByUid.put(bucket.getUid(), usage);
                    }
                    usage[0] += bucket.getRxBytes();
                    usage[1] += bucket.getTxBytes();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                if (stats != null) {
                    stats.close();
                }
            }
        } else {
            for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
                long received = TrafficStats.getUidRxBytes(app.uid);
                long sent = TrafficStats.getUidTxBytes(app.uid);
                // TrafficStats.UNSUPPORTED (-1) where the kernel keeps no per-uid counters.
                if (received >= 0 && sent >= 0) {
                    usageByUid.put(app.uid, new long[]{received, sent});
                }
            }
        }

        List<UsageItem> items = new ArrayList<>();
        for (Map.Entry<Integer, long[]> entry : usageByUid.entrySet()) {
            String[] packages = packageManager.getPackagesForUid(entry.getKey());
            TrafficInfo traffic = new TrafficInfo(entry.getValue()[0], entry.getValue()[1]);
            if (packages != null && packages.length > 0 && traffic.getTotalBytes() > 0) {
                items.add(new UsageItem(packages[0], DeviceUtils.getAppLabel(context, packages[0]), traffic));
            }
        }
        Collections.sort(items, (first, second) -> second.getTraffic().compareTo(first.getTraffic()));
        return items;
    }
}
