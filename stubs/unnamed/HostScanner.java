package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.galroro.fourgbrammemorybooster.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the LAN host-scanning library's subnet device finder (not served by any registry):
 * sweeps the /24 of the IPv4 address that WifiManager reports for Wi-Fi, asking each address with
 * InetAddress.isReachable on a pool of threads with a bounded timeout, takes MAC addresses from
 * /proc/net/arp where the system lets it be read, then reports each host that answered in address
 * order and finally the whole list. With no Wi-Fi address nothing is swept.
 */
public class HostScanner {
    private static final int TIMEOUT_MS = 3000;
    private static final int THREADS = 32;
    private static HostScanner instance;

    /** Receives the hosts of one scan, then its end. */
    public interface Listener {
        void onDeviceFound(NetworkDevice device);

        void onScanFinished(ArrayList<NetworkDevice> devices);
    }

    public static synchronized HostScanner getInstance() {
        if (instance == null) {
            instance = new HostScanner();
        }
        return instance;
    }

    /** Sweeps the subnet and reports to {@code listener}; blocks until the sweep has ended. */
    public void scan(Listener listener) {
        ArrayList<NetworkDevice> devices = new ArrayList<>();
        String prefix = subnetPrefix();
        if (prefix != null) {
            boolean[] answered = new boolean[256];
            ExecutorService pool = Executors.newFixedThreadPool(THREADS);
            for (int i = 1; i < 255; i++) {
                final int host = i;
                pool.execute(() -> answered[host] = isReachable(prefix + host));
            }
            pool.shutdown();
            try {
                pool.awaitTermination(TIMEOUT_MS * (254L / THREADS + 2), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                pool.shutdownNow();
                Thread.currentThread().interrupt();
            }
            Map<String, String> arp = readArpTable();
            for (int i = 1; i < 255; i++) {
                if (answered[i]) {
                    NetworkDevice device = new NetworkDevice(prefix + i, arp.get(prefix + i));
                    devices.add(device);
                    listener.onDeviceFound(device);
                }
            }
        }
        listener.onScanFinished(devices);
    }

    /** "a.b.c." of the Wi-Fi address (stored with the first octet in the lowest byte), or null. */
    private static String subnetPrefix() {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        return String.format(Locale.US, "%d.%d.%d.", ip & 255, ip >> 8 & 255, ip >> 16 & 255);
    }

    private static boolean isReachable(String ip) {
        try {
            return InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
        } catch (IOException e) {
            return false;
        }
    }

    /** IP to MAC from the kernel's ARP table; empty where it cannot be read (Android 10 on). */
    private static Map<String, String> readArpTable() {
        Map<String, String> table = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[3].matches("..(:..){5}")
                        && !fields[3].equals("00:00:00:00:00:00")) {
                    table.put(fields[0], fields[3]);
                }
            }
        } catch (IOException e) {
            Log.d("HostScanner", "no ARP table: " + e);
        }
        return table;
    }
}
