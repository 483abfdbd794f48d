/*
 * Three speed presets, each giving a sample count, an interval in seconds and a retry count.
 */
package unnamed;

public enum SpeedLevel {
    /**
     * Constructor order is samples, interval, retries, so SLOW means 6 samples every 4 seconds
     * with 2 retries.
     */
    SLOW(6, 4, 2),
    NORMAL(12, 6, 4),
    FAST(20, 14, 8);

    public int intervalSeconds;
    public int sampleCount;
    public int retryCount;

    /**
     * Returns a new array on each call.
     */
    public static SpeedLevel[] all() {
        return new SpeedLevel[]{SLOW, NORMAL, FAST};
    }


    SpeedLevel(int sampleCount, int intervalSeconds, int retryCount) {
        this.sampleCount = sampleCount;
        this.intervalSeconds = intervalSeconds;
        this.retryCount = retryCount;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Indexes 0 to 2 map to SLOW, NORMAL and FAST; any other index falls back to NORMAL.
     */
    public static SpeedLevel fromIndex(int index) {
        switch (index) {
            case 0:
                return SLOW;
            case 1:
                return NORMAL;
            case 2:
                return FAST;
            default:
                return NORMAL;
        }
    }
}
