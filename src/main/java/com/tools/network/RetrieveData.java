/*
 * Reports TrafficStats byte counts as differences since the previous call. It keeps two separate
 * pairs of static snapshots, so the list reader and the notification reader each measure from
 * their own last call. Snapshots start at zero and are filled on first use.
 */
package com.tools.network;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class RetrieveData {
    private static long lastRxSnapshot, lastTxSnapshot;

    private static long notificationRxSnapshot, notificationTxSnapshot;

    public static List<Long> findData() {
        List<Long> usage = new ArrayList<>();
        // Zero means not yet filled; filling it with the current total makes the first result only
        // the bytes counted between the two reads.
        if (lastRxSnapshot == 0) {
            lastRxSnapshot = TrafficStats.getTotalRxBytes();
        }
        if (lastTxSnapshot == 0) {
            lastTxSnapshot = TrafficStats.getTotalTxBytes();
        }

        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long incomingSpeed = totalRxBytes - lastRxSnapshot;
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long outgoingSpeed = totalTxBytes - lastTxSnapshot;

        // Saving the totals makes the next call measure from this point.
        lastRxSnapshot = totalRxBytes;
        lastTxSnapshot = totalTxBytes;

        // Index 0 holds bytes received and index 1 holds bytes sent.
        usage.add(incomingSpeed);
        usage.add(outgoingSpeed);

        return usage;
    }

    public static long getNotificationData() {
        if (notificationRxSnapshot == 0) {
            notificationRxSnapshot = TrafficStats.getTotalRxBytes();
        }
        if (notificationTxSnapshot == 0) {
            notificationTxSnapshot = TrafficStats.getTotalTxBytes();
        }

        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long incomingSpeed = totalRxBytes - notificationRxSnapshot;
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long outgoingSpeed = totalTxBytes - notificationTxSnapshot;

        notificationRxSnapshot = totalRxBytes;
        notificationTxSnapshot = totalTxBytes;
        // Received and sent bytes since the last call of this method, added together.
        return incomingSpeed + outgoingSpeed;
    }
}
