/*
 * Unit tests of BatteryTimeEstimator's minute estimates for a battery level: AC and USB charging
 * to full, and discharging. USB charging takes three times as long as AC, discharge runs nine
 * minutes per percent, and levels outside 0 to 100 are clamped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Time left: charging to full on AC and USB by stage, and discharging from the level. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTimeEstimatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BatteryTimeEstimator estimator = BatteryTimeEstimator.getInstance(context);

    @Test
    public void acChargeSumsTheFastFullAndTrickleStages() {
        // 30 % fast at 1 min, 60 % full at 1.5 min, 10 % trickle at 3 min.
        assertEquals(150, estimator.estimateAcChargeTime(context, 0));
        // From 30 %: 60 % at 1.5 min is 90, plus 10 % trickle at 3 min is 30, for 120.
        assertEquals(60 * 1.5 + 30, estimator.estimateAcChargeTime(context, 30), 0);
        // At 95 % only trickle is left: 5 × 3 = 15.
        assertEquals(15, estimator.estimateAcChargeTime(context, 95));
        assertEquals(0, estimator.estimateAcChargeTime(context, 100));
    }

    @Test
    public void usbChargeIsSlowerThanAcAtEveryLevel() {
        assertEquals(450, estimator.estimateUsbChargeTime(context, 0));
        assertEquals(45, estimator.estimateUsbChargeTime(context, 95));
        // At 50 %: AC is 40 × 1.5 + 30 = 90, so USB is 270.
        assertEquals(3 * estimator.estimateAcChargeTime(context, 50), estimator.estimateUsbChargeTime(context, 50));
    }

    @Test
    public void dischargeLastsNineMinutesAPercentAndLevelsAreClamped() {
        assertEquals(450, estimator.estimateDischargeTime(context, 50));
        // 120 clamps to 100, giving 100 × 9 = 900; -3 clamps to 0, and AC then gives the full 150.
        assertEquals(900, estimator.estimateDischargeTime(context, 120));
        assertEquals(0, estimator.estimateDischargeTime(context, -3));
        assertEquals(150, estimator.estimateAcChargeTime(context, -3));
        assertEquals(0, estimator.estimateUsbChargeTime(context, 120));
    }
}
