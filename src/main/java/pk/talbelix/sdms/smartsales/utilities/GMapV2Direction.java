/*
 * Fetches a route from the directions web service as an XML DOM and flattens it into an ordered
 * list of map points. getDocument builds the request from the two coordinates and the travel mode,
 * then parses the response body. getDirection walks every step element in document order. For each
 * step it adds the start location, the points decoded from the step's encoded polyline, and the
 * end location. The private helpers keep no state, so one instance can serve any number of calls.
 */
package pk.talbelix.sdms.smartsales.utilities;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Route between two points from the XML directions web service: getDocument fetches it,
 * getDirection turns its steps into the points of a polyline. Network or parse errors are thrown
 * to the caller.
 */
public class GMapV2Direction {

    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml";
    private static final int TIMEOUT_MS = 15 * 1000;

    public GMapV2Direction() {
    }

    /** mode is a travel mode such as "driving". */
    public Document getDocument(LatLng start, LatLng end, String mode) throws Exception {
        // The coordinates use Double's default text form, and mode is appended as given, without
        // URL encoding.
        String url = DIRECTIONS_URL + "?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // HttpURLConnection throws an IOException here for an error status, so a failed request
        // reaches the caller as an exception, not as a document. The stream is closed before the
        // finally block disconnects.
        try (InputStream in = connection.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
    }

    /** Start point, decoded polyline and end point of every step, in order; empty for a null document. */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        if (doc == null) return points;
        // getElementsByTagName searches all descendants, so steps nested at any depth are
        // collected, in document order.
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            LatLng start = readLatLng(child(step, "start_location"));
            if (start != null) points.add(start);
            Element polyline = child(step, "polyline");
            Element encoded = polyline != null ? child(polyline, "points") : null;
            if (encoded != null) points.addAll(decodePoly(encoded.getTextContent()));
            LatLng end = readLatLng(child(step, "end_location"));
            if (end != null) points.add(end);
        }
        return points;
    }

    /**
     * Only direct children are searched and the first match wins. A null parent gives null, so
     * chained lookups such as child(child(step, "polyline"), "points") need no null checks in
     * between.
     */
    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
        }
        return null;
    }

    private static LatLng readLatLng(Element location) {
        Element lat = child(location, "lat");
        Element lng = child(location, "lng");
        if (lat == null || lng == null) return null;
        // Text that is not a number makes parseDouble throw NumberFormatException, which
        // propagates out of getDirection.
        return new LatLng(Double.parseDouble(lat.getTextContent().trim()), Double.parseDouble(lng.getTextContent().trim()));
    }

    /** Decodes an encoded polyline (5 decimal places). */
    private static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each point is stored as a latitude delta followed by a longitude delta, both added to
        // running sums. For example, deltas of 1 and then -1 from the start give the point
        // (0.00001, -0.00001).
        while (index < encoded.length()) {
            int[] result = nextValue(encoded, index);
            lat += result[0];
            result = nextValue(encoded, result[1]);
            lng += result[0];
            index = result[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /** {value, next index} of the value starting at index. */
    private static int[] nextValue(String encoded, int index) {
        int shift = 0, result = 0, b;
        do {
            // Each character carries 5 data bits after 63 is subtracted, and bit 0x20 marks that
            // another chunk follows. For example, 'A' (65) gives b = 2, and '?' (63) gives b = 0.
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index < encoded.length());
        // The lowest bit holds the sign. For example, result 2 gives 1, and result 1 gives ~0 =
        // -1.
        return new int[]{(result & 1) != 0 ? ~(result >> 1) : (result >> 1), index};
    }
}
