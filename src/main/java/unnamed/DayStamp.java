package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A calendar day written as "yyyy-MM-dd". Days compare as those strings, which order the same way
 * as the days, so the time of day plays no part.
 */
public class DayStamp {

    private final String day;

    public DayStamp(String day) {
        this.day = day;
    }

    /** Start of the day in the default time zone; 0 if the text is no "yyyy-MM-dd" day. */
    public long getTimeInMillis() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whether this day comes later than {@code other}. */
    public boolean isAfter(DayStamp other) {
        return day.compareTo(other.day) > 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DayStamp && day.equals(((DayStamp) other).day);
    }

    @Override
    public int hashCode() {
        return day.hashCode();
    }
}
