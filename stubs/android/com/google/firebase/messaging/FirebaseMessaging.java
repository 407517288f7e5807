// Stand-in for Firebase Cloud Messaging: getToken() gives a token made once per install and kept in
// the app's own SharedPreferences ("firebase_messaging"), through a real Task. No push is sent or received.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The returned Task is already complete, and the token is made on the device; the Firebase
     * method completes later, with a token from its server.
     */
    public Task<String> getToken() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) return Tasks.forException(new IllegalStateException("no application"));
            synchronized (INSTANCE) {
                SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
                String token = prefs.getString("token", null);
                if (token == null) {
                    SecureRandom random = new SecureRandom();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 152; i++) sb.append(i == 22 ? ':' : ALPHABET.charAt(random.nextInt(ALPHABET.length())));
                    token = sb.toString();
                    prefs.edit().putString("token", token).commit();
                }
                return Tasks.forResult(token);
            }
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }
}
