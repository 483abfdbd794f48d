/*
 * Received and sent byte counts, with their sum fixed at construction and used for ordering.
 */
package unnamed;

public class TrafficInfo implements Comparable<TrafficInfo> {

    public long rxBytes;
    public long txBytes;
    public long totalBytes;


    public TrafficInfo(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        // The sum is computed once, so later writes to rxBytes or txBytes do not change
        // totalBytes.
        this.totalBytes = rxBytes + txBytes;
    }


    public long getRxBytes() {
        return rxBytes;
    }


    public long getTxBytes() {
        return txBytes;
    }


    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public int compareTo(TrafficInfo another) {
        // Returns only the sign of the difference: a total of 300 compared with 500 gives -1.
        if (this.totalBytes - another.getTotalBytes() > 0)
            return 1;
        if (this.totalBytes - another.getTotalBytes() < 0)
            return -1;
        return 0;
    }

    @Override
    public String toString() {
        return "TransInfo{" +
                "rx=" + rxBytes +
                ", tx=" + txBytes +
                ", total=" + totalBytes +
                '}';
    }
}
