package unnamed;

/**
 * Stand-in for the LAN host-scanning library's device record (not served by any registry): one
 * host that answered, with its IPv4 address and its MAC address when the ARP table gave one.
 */
public class NetworkDevice {
    public final String ip;
    /** Null when the ARP table has no entry for the host or cannot be read. */
    public final String mac;

    public NetworkDevice(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }
}
