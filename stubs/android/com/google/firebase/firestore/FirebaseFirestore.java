// Stand-in for Cloud Firestore: one in-process document store shared by every caller of the process
// (so two chat users in one process see each other's writes). Documents are kept by path; writes
// apply at once and their Tasks are already complete; snapshot listeners run on the main looper once
// when registered and again after every write to their collection.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path -> its fields, in the order the documents were first written. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final List<Query.Registration> listeners = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** Stores the fields (null removes the document) and tells the collection's listeners. */
    void write(String path, Map<String, Object> fields) {
        List<Query.Registration> toTell = new ArrayList<>();
        String collection = path.substring(0, path.lastIndexOf('/'));
        synchronized (this) {
            if (fields == null) documents.remove(path);
            else documents.put(path, fields);
            for (Query.Registration r : listeners) {
                if (r.query.path.equals(collection)) toTell.add(r);
            }
        }
        for (Query.Registration r : toTell) post(r);
    }

    void post(Query.Registration registration) {
        new Handler(Looper.getMainLooper()).post(registration::fire);
    }
}
