package unnamed;

public final class SunTimesCalculator {
    public static SunTimesCalculator sharedInstance;
    public long sunrise;
    public long sunset;
    public int state;

    // Computes the twilight times around the given moment for the given latitude and longitude.
    public final void computeSunTimes(long time, double latitude, double longitude) {
        // Fractional days since the reference instant 946728000000 ms; 8.64E7 is the number of
        // milliseconds in a day.
        float daysSinceJ2000 = (time - 946728000000L) / 8.64E07F;
        float meanAnomaly = 0.01720197F * daysSinceJ2000 + 6.24006F;
        double anomaly = meanAnomaly;
        double center = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        double center2 = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + center;
        double eclipticLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + 3.141592653589793;
        double longitudeOffset = -longitude / 360.0;
        double transitBase = Math.round(daysSinceJ2000 - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset;
        double transitWithCenter = Math.sin(anomaly) * 0.0053 + transitBase;
        double solarTransit = Math.sin(2.0 * eclipticLongitude) * -0.0069 + transitWithCenter;
        double declination = Math.asin(Math.sin(0.4092797040939331) * Math.sin(eclipticLongitude));
        double latitudeRadians = 0.01745329238474369 * latitude;
        // Math.sin(-0.10471975803375244) is the sine of -6 degrees. The result is the cosine of
        // the hour angle at which the sun crosses that altitude.
        double cosHourAngle = (Math.sin(-0.10471975803375244) - Math.sin(declination) * Math.sin(latitudeRadians))
                / (Math.cos(declination) * Math.cos(latitudeRadians));
        // With the cosine at or beyond ±1 there is no crossing. At 1 or more state is 1, at
        // -1 or less it is 0, and both times become -1.
        if(cosHourAngle >= 1.0) {
            this.state = 1;
            this.sunrise = -1L;
            this.sunset = -1L;
            return;
        }

        if(cosHourAngle <= -1.0) {
            this.state = 0;
            this.sunrise = -1L;
            this.sunset = -1L;
            return;
        }

        // Dividing by 2π turns the hour angle from radians into a fraction of a day.
        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586);
        this.sunrise = Math.round((solarTransit - hourAngle) * 8.64E07) + 946728000000L;
        this.sunset = Math.round((solarTransit + hourAngle) * 8.64E07) + 946728000000L;
        // state is 0 (day) only when time lies strictly between sunrise and sunset; otherwise it
        // is 1 (night).
        if((this.sunrise < time) && (this.sunset > time)) {
            this.state = 0;
            return;
        }

        this.state = 1;
    }

}
