// Stand-in for Firebase Realtime Database: an in-process tree of values by path, shared by the whole
// process; nothing is sent anywhere and no connection ever drops, so onDisconnect values are only kept.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Path -> value written by setValue. */
    final Map<String, Object> values = new HashMap<>();
    /** Path -> value to write when the connection drops. */
    final Map<String, Object> onDisconnectValues = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Copies maps and puts the time of the write in place of ServerValue.TIMESTAMP. */
    static Object resolve(Object value) {
        if (value == ServerValue.TIMESTAMP) return System.currentTimeMillis();
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) copy.put(String.valueOf(e.getKey()), resolve(e.getValue()));
            return copy;
        }
        return value;
    }
}
