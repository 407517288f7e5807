// Stand-in for Cloud Firestore: one document of the in-process store: get, set (replace), update
// (dotted field paths; fails when the document does not exist) and its sub-collections.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (store) {
            return Tasks.forResult(new DocumentSnapshot(getId(), Values.copyOut(store.documents.get(path))));
        }
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Map<String, Object> fields) {
        store.write(path, (Map<String, Object>) Values.copyIn(fields));
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> fields) {
        Map<String, Object> updated;
        synchronized (store) {
            Map<String, Object> current = store.documents.get(path);
            if (current == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            updated = Values.copyOut(current);
            for (Map.Entry<String, Object> e : fields.entrySet()) Values.setPath(updated, e.getKey(), e.getValue());
        }
        store.write(path, updated);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        // An odd trailing argument is skipped here, whereas Firestore's update throws
        // IllegalArgumentException when the extra arguments do not pair up as field and value.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }
}
