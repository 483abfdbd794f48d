package unnamed;

import android.util.Pair;

/**
 * Reads a scan result's capabilities string, e.g. "[WPA2-PSK-CCMP][ESS]".
 */
public final class WifiSecurity {

    private WifiSecurity() {
    }

    /**
     * first: the network is secured (WEP, WPA, PSK, EAP or SAE). second: it can be joined with a
     * pre-shared passphrase (PSK, and no EAP enterprise login).
     */
    public static Pair<Boolean, Boolean> parseCapabilities(String capabilities) {
        String caps = capabilities == null ? "" : capabilities.toUpperCase();
        boolean secured = caps.contains("WEP") || caps.contains("WPA") || caps.contains("PSK")
                || caps.contains("EAP") || caps.contains("SAE");
        boolean passphrase = caps.contains("PSK") && !caps.contains("EAP");
        return new Pair<>(secured, passphrase);
    }
}
