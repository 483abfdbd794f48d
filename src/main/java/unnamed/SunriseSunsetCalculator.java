package unnamed;

/**
 * Holds only the result of the last calculate call. Each call overwrites all fields.
 */
public class SunriseSunsetCalculator {

    public static SunriseSunsetCalculator instance;

    /**
     * Both are -1 when the sun does not cross the horizon that day.
     */
    public long sunriseMillis;
    public long sunsetMillis;

    /**
     * 0 is day, 1 is night
     */
    public int state;

    public SunriseSunsetCalculator() {
    }

    public static SunriseSunsetCalculator getInstance() {
        if (instance == null) {
            instance = new SunriseSunsetCalculator();
        }
        return instance;
    }

    /**
     * @param timeMilis current time in milliseconds
     * @param lat       latitude of current location
     * @param lon       longitude of current location
     */
    public void calculate(long timeMilis, double lat, double lon) {
        // compute days since the reference epoch
        float jd = (timeMilis - 946728000000L) / 8.64E07F;

        // solve for solar mean anomoly
        float anomaly = 0.01720197F * jd + 6.24006F;

        //  solve for the true anomoly
        double trueAnomaly = Math.sin(anomaly) * 0.03341960161924362 + anomaly
                + Math.sin(2.0F * anomaly) * 0.00034906598739326
                + Math.sin(anomaly * 3.0F) * 5.236000106378924e-06 + 1.796593063 + 3.141592653589793;

        // compute lon angle
        double lonAngle = -lon / 360.0;

        //transit of meridian
        double solarTransit = Math.round(jd - 0.0009F - lonAngle) + 0.0009F + lonAngle
                + Math.sin(anomaly) * 0.0053 + Math.sin(2.0 * trueAnomaly) * -0.0069;

        //deviation of sun
        double delta = Math.asin(Math.sin(trueAnomaly) * Math.sin(0.4092797040939331));

        // Converts latitude from degrees to radians.
        double latRad = 0.01745329238474369 * lat;
        double cosHourAngle = (Math.sin(-0.10471975803375244) - Math.sin(latRad) * Math.sin(delta))
                / (Math.cos(latRad) * Math.cos(delta));

        // A cosine outside [-1, 1] means no horizon crossing, so there is no sunrise or sunset to
        // report.
        if (cosHourAngle >= 1.0) {
            // the sun stays below the horizon all day
            state = 1;
            sunsetMillis = -1L;
            sunriseMillis = -1L;
            return;
        }
        if (cosHourAngle <= -1.0) {
            // the sun stays above the horizon all day
            state = 0;
            sunsetMillis = -1L;
            sunriseMillis = -1L;
            return;
        }

        // acos gives radians, and dividing by 2π turns that into a fraction of a day. For example,
        // acos = π/2 gives 0.25 day, or 6 hours on each side of the transit.
        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);

        // Days are turned back into epoch millis by multiplying by 86,400,000 and adding the same
        // offset subtracted above.
        sunsetMillis = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
        sunriseMillis = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;

        // Day only strictly between sunrise and sunset; before sunrise or after sunset it is
        // night.
        if (sunriseMillis < timeMilis && sunsetMillis > timeMilis)
            state = 0;
        else
            state = 1;
    }

}
