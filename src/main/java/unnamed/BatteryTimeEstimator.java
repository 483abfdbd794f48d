package unnamed;

import android.content.Context;

/**
 * Estimates, in minutes, how long the battery needs to charge to full on an AC or a USB charger,
 * or how long it lasts from its level when discharging. Charging follows the three stages the
 * battery info screen shows: fast up to 30 %, full charge up to 90 %, then a slower trickle; a
 * USB port charges about a third as fast as a wall charger. Discharge assumes ordinary use.
 */
public class BatteryTimeEstimator {

    /** Minutes per percent on AC in the fast, full and trickle stages. */
    private static final double[] AC_MINUTES_PER_PERCENT = {1.0, 1.5, 3.0};
    /** Minutes per percent on USB in the fast, full and trickle stages. */
    private static final double[] USB_MINUTES_PER_PERCENT = {3.0, 4.5, 9.0};
    /** Minutes one percent lasts when discharging. */
    private static final double DISCHARGE_MINUTES_PER_PERCENT = 9.0;

    private BatteryTimeEstimator() {
    }

    public static BatteryTimeEstimator getInstance(Context context) {
        return new BatteryTimeEstimator();
    }

    public int estimateAcChargeTime(Context context, int level) {
        return chargeMinutes(level, AC_MINUTES_PER_PERCENT);
    }

    public int estimateUsbChargeTime(Context context, int level) {
        return chargeMinutes(level, USB_MINUTES_PER_PERCENT);
    }

    public int estimateDischargeTime(Context context, int level) {
        return (int) Math.round(clamp(level) * DISCHARGE_MINUTES_PER_PERCENT);
    }

    /** Adds the minutes of each percent from {@code level} up to 100 at its stage's rate. */
    private static int chargeMinutes(int level, double[] minutesPerPercent) {
        double minutes = 0;
        for (int percent = clamp(level); percent < 100; percent++) {
            if (percent < 30) {
                minutes += minutesPerPercent[0];
            } else if (percent < 90) {
                minutes += minutesPerPercent[1];
            } else {
                minutes += minutesPerPercent[2];
            }
        }
        return (int) Math.round(minutes);
    }

    private static int clamp(int level) {
        return Math.max(0, Math.min(100, level));
    }
}
