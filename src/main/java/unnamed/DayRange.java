package unnamed;

import java.util.Calendar;

/**
 * Time bounds of the data monitor, taken at construction: today runs from midnight to now, and
 * startOf(day) is midnight of that day of the current month (startOf(1) starts the month).
 */
public class DayRange {

    private final Calendar now = Calendar.getInstance();

    /** Midnight at the start of today. */
    public long getStart() {
        return startOf(now.get(Calendar.DAY_OF_MONTH));
    }

    /** Now: the end of both ranges. */
    public long getEnd() {
        return now.getTimeInMillis();
    }

    /** Midnight at the start of {@code day} of the current month. */
    public long startOf(int day) {
        Calendar start = (Calendar) now.clone();
        start.set(Calendar.DAY_OF_MONTH, day);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    public long endOf() {
        return getEnd();
    }
}
