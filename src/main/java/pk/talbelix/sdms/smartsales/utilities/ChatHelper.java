/*
 * Keeps a user's chat presence and conversations in Firebase and sends chat push alerts, with
 * every Firestore document under companies/{companyId}. On login it writes the user document, sets
 * Realtime Database presence with an offline value queued for disconnect, stores the FCM token and
 * makes sure the distributor's group conversation exists with the user as a participant. On logout
 * it marks the user offline in both stores. The messaging helpers flip per-user hasUnread_ flags
 * and fan a push out to each participant but the sender, reading each one's stored token and
 * posting to the FCM HTTP send endpoint.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class ChatHelper {

    // ── FCM Server Key — replace with your key from Firebase Console ──────────
    private static final String FCM_SERVER_KEY = "YOUR_SERVER_KEY_HERE";

    // ── Firestore root path helpers ───────────────────────────────────────────
    public static DocumentReference companyRef(FirebaseFirestore db, String companyId) {
        // Every Firestore path in this class starts from this reference, so renaming the root
        // collection moves all chat data at once.
        return db.collection("companies").document(companyId);
    }

    public static String presencePath(String companyId, String userId) {
        // Mirrors the Firestore layout in the Realtime Database; company "7" and user "42" give
        // companies/7/presence/42.
        return "companies/" + companyId + "/presence/" + userId;
    }

    // ── Called on every successful login ─────────────────────────────────────
    public static void onUserLoggedIn(Context context) {
        PreferencesHandler prefs = new PreferencesHandler(context);
        // The numeric user id becomes the string document id, while the same id is stored as a
        // number in the employeeId field.
        String  userId        = String.valueOf(prefs.getUserID());
        String  userName      = prefs.getUserName();
        long    distributorId = prefs.getUserDistributorId();
        String  companyId     = prefs.getCompanyId();

        FirebaseFirestore db      = FirebaseFirestore.getInstance();
        DocumentReference company = companyRef(db, companyId);

        // 1. Save user to Firestore under company
        Map<String, Object> userDoc = new HashMap<>();
        userDoc.put("name",          userName);
        userDoc.put("employeeId",    prefs.getUserID());
        userDoc.put("distributorId", distributorId);
        userDoc.put("isOnline",      true);
        // Device clock in milliseconds, whereas the Realtime Database entries below use the server
        // timestamp.
        userDoc.put("lastSeen",      System.currentTimeMillis());

        // set without merge replaces the whole user document, so a previously stored fcmToken is
        // dropped until the token update below writes it again.
        company.collection("users").document(userId).set(userDoc)
                .addOnSuccessListener(v -> AppLog.Error("ChatHelper: Firestore user saved OK"))
                .addOnFailureListener(e -> AppLog.Error("ChatHelper: Firestore FAILED — " + e.getMessage()));

        // 2. Realtime DB presence (per company path)
        DatabaseReference presenceRef = FirebaseDatabase.getInstance()
                .getReference(presencePath(companyId, userId));

        Map<String, Object> offlineData = new HashMap<>();
        offlineData.put("isOnline", false);
        offlineData.put("lastSeen", ServerValue.TIMESTAMP);
        // Registered before the online write so the server marks the user offline whenever the
        // connection drops, even right after going online.
        presenceRef.onDisconnect().setValue(offlineData);

        Map<String, Object> onlineData = new HashMap<>();
        onlineData.put("isOnline", true);
        onlineData.put("lastSeen", ServerValue.TIMESTAMP);
        // Presence is written without waiting for the Firestore save above; the two stores are
        // updated independently and either may fail alone.
        presenceRef.setValue(onlineData)
                .addOnSuccessListener(v -> AppLog.Error("ChatHelper: Realtime DB presence set OK"))
                .addOnFailureListener(e -> AppLog.Error("ChatHelper: Realtime DB FAILED — " + e.getMessage()));

        // 3. Save FCM token
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token ->
                        company.collection("users").document(userId)
                                .update("fcmToken", token));

        // 4. Ensure distributor group exists
        if (distributorId > 0) {
            // Users with a distributor id of zero or less join no group; distributor 15 gives
            // "group_15", shared by everyone under that distributor.
            String groupId = "group_" + distributorId;

            // The group is read first; the callback runs only on success, so a failed read leaves
            // the user out of the group and posts no join message this time.
            company.collection("conversations").document(groupId).get()
                    .addOnSuccessListener(doc -> {
                        // A new group starts with an empty participants map; an existing group
                        // keeps its name, participants and last message.
                        if (!doc.exists()) {
                            Map<String, Object> group = new HashMap<>();
                            group.put("conversationId", groupId);
                            group.put("type",           "group");
                            group.put("name",           "Distributor " + distributorId + " Team");
                            group.put("distributorId",  distributorId);
                            group.put("lastMessage",    "");
                            group.put("lastMessageTime", 0);
                            group.put("participants",   new HashMap<String, Boolean>());
                            company.collection("conversations").document(groupId).set(group);
                        }

                        // Runs whether or not the group was just created; the dotted path adds
                        // this user as one key of the participants map without touching the other
                        // members.
                        company.collection("conversations").document(groupId)
                                .update("participants." + userId, true);

                        // One system message is added on every login, so repeated logins add
                        // repeated "is now online" messages.
                        Map<String, Object> sysMsg = new HashMap<>();
                        sysMsg.put("senderId",   "system");
                        sysMsg.put("senderName", "System");
                        sysMsg.put("text",       userName + " is now online");
                        sysMsg.put("type",       "system");
                        // The message uses the server's clock, while lastMessageTime below uses
                        // device milliseconds, so the two times can differ.
                        sysMsg.put("timestamp",  FieldValue.serverTimestamp());
                        company.collection("conversations").document(groupId)
                                .collection("messages").add(sysMsg);

                        // Overwrites the group's preview with a "joined" line after each login.
                        Map<String, Object> upd = new HashMap<>();
                        upd.put("lastMessage",     userName + " joined");
                        upd.put("lastMessageTime", System.currentTimeMillis());
                        company.collection("conversations").document(groupId).update(upd);
                    });
        }
    }

    // ── Called on logout ──────────────────────────────────────────────────────
    public static void onUserLoggedOut(Context context) {
        PreferencesHandler prefs = new PreferencesHandler(context);
        String userId    = String.valueOf(prefs.getUserID());
        String companyId = prefs.getCompanyId();

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // update only changes fields on an existing document; if the user document is missing, the
        // Firestore write fails and nothing is created.
        companyRef(db, companyId).collection("users").document(userId)
                .update("isOnline", false, "lastSeen", System.currentTimeMillis());

        // Written directly rather than waiting for the onDisconnect handler set at login, which
        // fires only when the connection drops.
        FirebaseDatabase.getInstance()
                .getReference(presencePath(companyId, userId))
                .setValue(new HashMap<String, Object>() {{
                    put("isOnline", false);
                    put("lastSeen", ServerValue.TIMESTAMP);
                }});
    }

    // ── Mark conversation as read ─────────────────────────────────────────────
    public static void markConversationRead(String companyId, String conversationId, String userId) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Clears only this user's flag; user "42" sets hasUnread_42 to false and leaves the other
        // users' flags alone.
        companyRef(db, companyId).collection("conversations").document(conversationId)
                .update("hasUnread_" + userId, false);
    }

    // ── Mark conversation unread for all participants except sender ───────────
    public static void markUnreadForOthers(String companyId, String conversationId,
                                           String senderId, List<String> participantIds) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // All flags go into one map so a single update writes them together.
        Map<String, Object> updates = new HashMap<>();
        for (String pid : participantIds) {
            if (!pid.equals(senderId)) {
                updates.put("hasUnread_" + pid, true);
            }
        }
        // Skips the write when no one but the sender is listed; participants ["1","2","3"] with
        // sender "2" set hasUnread_1 and hasUnread_3.
        if (!updates.isEmpty()) {
            companyRef(db, companyId).collection("conversations").document(conversationId)
                    .update(updates);
        }
    }

    // ── Send FCM push to a participant by their FCM token ─────────────────────
    public static void sendPush(String fcmToken, String senderName, String text,
                                String convId, String convName) {
        // The placeholder key, or a null or empty token, returns before any thread is started.
        if (FCM_SERVER_KEY.equals("YOUR_SERVER_KEY_HERE") || fcmToken == null || fcmToken.isEmpty()) return;

        // The HTTP call runs on its own thread because Android refuses network access on the main
        // thread.
        new Thread(() -> {
            try {
                JSONObject notification = new JSONObject();
                notification.put("title", senderName);
                // The visible body is cut to 80 characters plus an ellipsis; a 100-character text
                // shows its first 80, while the full text still travels in data.
                notification.put("body",  text.length() > 80 ? text.substring(0, 80) + "…" : text);

                JSONObject data = new JSONObject();
                data.put("type",             "chat");
                data.put("senderName",       senderName);
                data.put("text",             text);
                data.put("conversationId",   convId);
                data.put("conversationName", convName);

                JSONObject body = new JSONObject();
                // "to" addresses a single device by its token; one request is made per recipient.
                body.put("to",           fcmToken);
                body.put("notification", notification);
                body.put("data",         data);
                body.put("priority",     "high");

                URL url = new URL("https://fcm.googleapis.com/fcm/send");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Authenticates with the server key in the legacy "key=" header form that this
                // endpoint expects.
                conn.setRequestProperty("Authorization", "key=" + FCM_SERVER_KEY);
                conn.setRequestProperty("Content-Type",  "application/json");
                conn.setDoOutput(true);

                try {
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.toString().getBytes("UTF-8"));
                    }

                    // getResponseCode sends the request and waits for the reply; the code is only
                    // logged and never acted on.
                    int code = conn.getResponseCode();
                    AppLog.Error("ChatHelper push sent, code=" + code);
                } finally {
                    // Disconnect runs in finally so the connection is released even when writing
                    // or reading fails.
                    conn.disconnect();
                }

            } catch (Exception e) {
                // Any failure, including a null text reaching text.length(), is caught here and
                // only logged.
                AppLog.Error("ChatHelper push error: " + e.getMessage());
            }
        }).start();
    }

    // ── Send push to all conversation participants except sender ──────────────
    public static void pushToParticipants(String companyId, String conversationId,
                                          String senderId, String senderName,
                                          String text, String convName) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Reads the participants from the conversation itself, so the caller needs no list; a
        // failed read sends nothing.
        companyRef(db, companyId).collection("conversations").document(conversationId).get()
                .addOnSuccessListener(doc -> {
                    if (doc == null) return;
                    Object participantsObj = doc.get("participants");
                    // A missing participants field, or one that is not a map, ends the fan-out
                    // with no pushes.
                    if (!(participantsObj instanceof Map)) return;

                    @SuppressWarnings("unchecked")
                    Map<String, Object> participants = (Map<String, Object>) participantsObj;

                    // Only the keys are read, so a participant whose value is false still gets a
                    // push.
                    for (String pid : participants.keySet()) {
                        if (pid.equals(senderId)) continue;
                        // One user lookup per recipient; each callback runs on its own, so pushes
                        // may go out in any order.
                        companyRef(db, companyId).collection("users").document(pid).get()
                                .addOnSuccessListener(userDoc -> {
                                    if (userDoc == null) return;
                                    // A user with no fcmToken yields null, which sendPush ignores
                                    // before starting a thread.
                                    String token = userDoc.getString("fcmToken");
                                    sendPush(token, senderName, text, conversationId, convName);
                                });
                    }
                });
    }
}
