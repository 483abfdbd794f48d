package unnamed;

import com.arytan.appusage.model.AppData;

import java.util.List;

/**
 * Stand-in for the arytan app-usage library's result listener (not served by any registry):
 * receives the apps used in a period, most used first, with their total time.
 */
public interface UsageCallback {
    /**
     * @param list     the apps used in the period, most foreground time first
     * @param total    the sum of their foreground times, in milliseconds
     * @param duration the period index that was asked for
     */
    void onUsageLoaded(List<AppData> list, long total, int duration);
}
