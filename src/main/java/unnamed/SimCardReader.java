package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SIM cards of the device: the active subscriptions, and the subscriber id (IMSI) of the
 * SIM in a slot, which the mobile-data query needs. Where the platform refuses (no READ_PHONE_STATE,
 * or from API 29 on, where only privileged apps may read the id) the answer is an empty list or
 * null; a null subscriber id makes the query cover all mobile networks.
 */
public class SimCardReader {

    /** The active subscriptions, one per inserted SIM; empty when none can be read. */
    public List<SubscriptionInfo> getSimList(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                List<SubscriptionInfo> sims = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (sims != null) {
                    return sims;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /** The subscriber id of the SIM in {@code slot}, or null when there is none or it may not be read. */
    public static String getSubscriberId(Context context, int slot) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Before API 24 only the default subscription can be asked.
                return slot == 0 ? telephonyManager.getSubscriberId() : null;
            }
            SubscriptionInfo sim = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (sim == null) {
                return null;
            }
            return telephonyManager.createForSubscriptionId(sim.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
