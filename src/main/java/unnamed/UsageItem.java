package unnamed;

/**
 * One row of the data monitor: an app (package and label) with the traffic it used in the range
 * that was queried.
 */
public class UsageItem {

    private final String packageName;
    private final String appName;
    private final TrafficInfo traffic;

    public UsageItem(String packageName, String appName, TrafficInfo traffic) {
        this.packageName = packageName;
        this.appName = appName;
        this.traffic = traffic;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public TrafficInfo getTraffic() {
        return traffic;
    }
}
