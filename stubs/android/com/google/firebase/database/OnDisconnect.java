// Stand-in for Firebase Realtime Database: keeps the value to write when the connection drops (it never drops here).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    private final FirebaseDatabase database;
    private final String path;

    OnDisconnect(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        synchronized (database) {
            database.onDisconnectValues.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
