package unnamed;

import java.util.Locale;

/**
 * Turns a byte count into a {@link FormattedValue} in the largest unit (1024 steps, B to GB) that
 * keeps the number at 1 or more, with two decimals, as the data monitor shows it.
 */
public class DataSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public FormattedValue format(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new FormattedValue(String.format(Locale.US, "%.2f", size), UNITS[unit]);
    }
}
