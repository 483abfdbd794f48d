/*
 * Checks DeviceUtils.isPackageInstalled against Robolectric's package manager: com.whatsapp is
 * absent until a PackageInfo with that name is installed through the shadow, and afterwards only
 * that exact name counts, not com.whatsapp.w4b.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule the Tools tab's WhatsApp tile rests on: shown only while com.whatsapp is installed. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppTileRuleTest {

    @Test
    public void whatsAppCountsAsInstalledOnlyOnceThePackageIsThere() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(DeviceUtils.isPackageInstalled(context, "com.whatsapp"));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The shadow registers the package with the test's own PackageManager, so no real install
        // takes place.
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        assertTrue(DeviceUtils.isPackageInstalled(context, "com.whatsapp"));
        assertFalse(DeviceUtils.isPackageInstalled(context, "com.whatsapp.w4b"));
    }
}
