// Stand-in for Cloud Firestore: the server-timestamp marker; the store writes the time of the write as a java.util.Date.
package com.google.firebase.firestore;

public final class FieldValue {
    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
