package unnamed;

/**
 * One row of the LAN scanner's host list: the text shown for a host (IP, MAC and its role).
 */
public class DeviceItem {
    public final String text;

    public DeviceItem(String text) {
        this.text = text;
    }
}
