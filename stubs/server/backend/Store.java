/*
 * Keeps every table as a mutable list of JSON rows keyed by name; t creates an empty table on
 * first use, so reading a table that does not exist gives empty results. Lookups scan a table in
 * order and match an id key with optLong, where a row lacking the key compares as Long.MIN_VALUE;
 * nextId answers one past the largest id present. The static helpers read request bodies
 * leniently: a key matches regardless of case, and a missing or unparsable number reads as 0.
 * Dates are tried against several patterns and prefixes, giving null when none fits. find and
 * where hand back the stored row objects themselves, so callers change stored data by mutating
 * what they get.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend server.
 *
 * The stand-in's in-memory data: one list of JSON rows per table, filled from seed.json at start.
 * Seed rows give dates as whole-day offsets from today ("day": -3, "fromDay": 0, ...); on load each
 * such key gets its date beside it ("date", "fromDate", ...) as yyyy-MM-dd.
 */
final class Store {

    static final String MIN_DATE_TIME = "0001-01-01T00:00:00";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] DATE_PATTERNS = {"yyyy-M-d", "yyyyMMdd", "dd-MM-yyyy", "dd/MM/yyyy",
            "yyyy/MM/dd", "dd MMM yyyy", "dd-MMM-yyyy", "MMM dd, yyyy", "MM/dd/yyyy"};

    final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();

    Store(JSONObject seed) throws Exception {
        LocalDate today = LocalDate.now();
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray rows = seed.getJSONArray(name);
            List<JSONObject> list = t(name);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                resolveDays(row, today);
                list.add(row);
            }
        }
    }

    static Store fromSeed() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null)
                throw new IllegalStateException("backend/seed.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return new Store(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        }
    }

    /** "day": -2 becomes "date": today-2; "fromDay" becomes "fromDate"; nested rows too. */
    private static void resolveDays(JSONObject row, LocalDate today) throws Exception {
        for (String key : keys(row)) {
            Object v = row.get(key);
            if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++)
                    if (a.opt(i) instanceof JSONObject)
                        resolveDays(a.getJSONObject(i), today);
            } else if (key.toLowerCase(Locale.US).endsWith("day") && v instanceof Number) {
                String dateKey = key.substring(0, key.length() - 3) + (key.length() == 3 ? "date" : "Date");
                row.put(dateKey, today.plusDays(((Number) v).longValue()).toString());
            }
        }
    }

    static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); )
            keys.add(it.next());
        return keys;
    }

    // --- Tables ---

    List<JSONObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : t(table))
            if (test.test(row))
                out.add(row);
        return out;
    }

    List<JSONObject> where(String table, String key, long id) {
        return where(table, r -> r.optLong(key, Long.MIN_VALUE) == id);
    }

    JSONObject find(String table, String key, long id) {
        for (JSONObject row : t(table))
            if (row.optLong(key, Long.MIN_VALUE) == id)
                return row;
        return null;
    }

    /** Like find, but answers an empty row, so lookups of names never fail. */
    JSONObject get(String table, String key, long id) {
        JSONObject row = find(table, key, id);
        return row != null ? row : new JSONObject();
    }

    long nextId(String table, String key) {
        long max = 0;
        for (JSONObject row : t(table))
            max = Math.max(max, row.optLong(key));
        return max + 1;
    }

    JSONObject add(String table, JSONObject row) {
        t(table).add(row);
        return row;
    }

    // --- Values ---

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2)
                o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static double round(double v) {
        return Double.isNaN(v) || Double.isInfinite(v) ? 0 : Math.round(v * 100) / 100.0;
    }

    static double percent(double part, double whole) {
        return whole == 0 ? 0 : round(part * 100 / whole);
    }

    /** Case-insensitive key lookup, for bodies whose key case is not fixed. */
    static Object any(JSONObject o, String... names) {
        for (String name : names) {
            if (o.has(name))
                return o.opt(name);
            for (String key : keys(o))
                if (key.equalsIgnoreCase(name))
                    return o.opt(key);
        }
        return null;
    }

    static String str(JSONObject o, String... names) {
        Object v = any(o, names);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    static double num(JSONObject o, String... names) {
        String s = str(o, names).trim();
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long id(JSONObject o, String... names) {
        return (long) num(o, names);
    }

    static boolean bool(JSONObject o, String... names) {
        String s = str(o, names).trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static JSONArray arr(JSONObject o, String... names) {
        Object v = any(o, names);
        if (v instanceof JSONArray)
            return (JSONArray) v;
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            try {
                return new JSONArray((String) v);
            } catch (Exception ignored) {
            }
        }
        return new JSONArray();
    }

    static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++)
            if (a.opt(i) instanceof JSONObject)
                out.add(a.optJSONObject(i));
        return out;
    }

    // --- Dates ---

    static LocalDate today() {
        return LocalDate.now();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DATE_TIME);
    }

    static String dateTime(LocalDate date, String time) {
        return date + "T" + (time == null || time.isEmpty() ? "00:00:00" : time.length() == 5 ? time + ":00" : time);
    }

    /** Reads the dates the app sends (yyyy-MM-dd or unpadded yyyy-M-d, yyyyMMdd, dd/MM/yyyy, ... with or without a time). */
    static LocalDate date(String s) {
        if (s == null || s.trim().isEmpty())
            return null;
        s = s.trim();
        String[] candidates = {s, s.split("[T ]")[0], s.length() > 10 ? s.substring(0, 10) : s,
                s.length() > 8 ? s.substring(0, 8) : s, s.length() > 11 ? s.substring(0, 11) : s};
        for (String c : candidates)
            for (String p : DATE_PATTERNS) {
                try {
                    return LocalDate.parse(c, DateTimeFormatter.ofPattern(p, Locale.US));
                } catch (Exception ignored) {
                }
            }
        return null;
    }

    /** The date-time the app sends, as yyyy-MM-ddTHH:mm:ss; a bare time is taken as today's. */
    static String dateTime(String s) {
        if (s == null || s.trim().isEmpty())
            return now();
        s = s.trim();
        LocalDate d = date(s);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?\\s*([AaPp][Mm])?").matcher(s);
        String time = "00:00:00";
        if (m.find()) {
            int h = Integer.parseInt(m.group(1));
            if (m.group(4) != null && m.group(4).equalsIgnoreCase("pm") && h < 12)
                h += 12;
            if (m.group(4) != null && m.group(4).equalsIgnoreCase("am") && h == 12)
                h = 0;
            time = String.format(Locale.US, "%02d:%s:%s", h, m.group(2), m.group(3) == null ? "00" : m.group(3));
        }
        return dateTime(d != null ? d : today(), time);
    }

    static boolean within(String date, LocalDate from, LocalDate to) {
        LocalDate d = date(date);
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
