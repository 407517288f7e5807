// Stand-in for Cloud Firestore: the error of a failed store operation (e.g. update of a missing document).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
