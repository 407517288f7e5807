package pk.talbelix.sdms.smartsales.utilities;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Coordinate {

    public double latitude;     // Coordinate
    public double longitude;    // Coordinate
    public float accuracy;      // Coordinate horizontal accuracy

    /**
     * Averages the coordinates as points on a sphere.
     * @param coordinates Set of all collected coordinates
     * @return Geographic center of collected coordinates with their mean accuracy
     */
    public static Coordinate getGeographicCenter(ConcurrentLinkedQueue<Coordinate> coordinates) {
        double x = 0;
        double y = 0;
        double z = 0;

        float averageAccuracy = 0;
        // The radius cancels out of the angles; only the averaged vector's direction
        // matters.
        int radius = 6367;      // aka earth radius

        for(Coordinate coordinate : coordinates) {
            averageAccuracy += coordinate.accuracy;

            // Each point becomes a 3-D vector so that averaging works across the ±180° longitude
            // seam.
            double lat_rads = coordinate.latitude * Math.PI / 180;
            double lon_rads = coordinate.longitude * Math.PI / 180;

            x += radius * Math.cos(lat_rads) * Math.cos(lon_rads);
            y += radius * Math.cos(lat_rads) * Math.sin(lon_rads);
            z += radius * Math.sin(lat_rads);
        }

        x = x / coordinates.size();
        y = y / coordinates.size();
        z = z / coordinates.size();

        float totalAccuracy = averageAccuracy / coordinates.size();

        // Example: points (0, 0) and (0, 90) average to x = y = 3183.5 and z = 0, giving latitude
        // 0 and longitude 45.
        double centreLatitudeRadian = Math.atan2(z, Math.sqrt(x * x + y * y));
        double centreLongitudeRadian=  Math.atan2(y,x);

        Coordinate centerPoint = new Coordinate();
        centerPoint.latitude = centreLatitudeRadian * (180 / Math.PI);
        centerPoint.longitude = centreLongitudeRadian * (180 / Math.PI);
        centerPoint.accuracy = totalAccuracy;

        return centerPoint;
    }
}
