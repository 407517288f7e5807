/*
 * Drives team chat and push notifications through Robolectric. Users log in with AppTest helpers
 * and open the chat list from the side menu. Each tapped row's started Intent is used to build the
 * next screen, and conversation state is read back from Firestore documents under
 * companies/<company>. The two chat tests set different company ids, so their documents stay
 * apart. Push tests pass a RemoteMessage to the messaging service and then follow the content
 * Intent of the notification it posts.
 */
package pk.talbelix.sdms.smartsales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import pk.talbelix.sdms.smartsales.utilities.gcm.PushMessagingService;

/** Team chat through the Firestore stand-in, and push messages. */
public class ChatJobsTest extends AppTest {

    /** The rows of a RecyclerView as its adapter binds them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<View> rows(RecyclerView rv) {
        // A fresh ViewHolder is created for each position, using that position's view type, and
        // bound. The result therefore shows what the adapter holds even if the RecyclerView has
        // laid out no children.
        List<View> out = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    static View row(RecyclerView rv, String text) {
        // List.contains compares whole strings, so only a row with a text exactly equal to the
        // given one matches. The first match wins, and null is returned when no row matches, which
        // the waitFor conditions poll for.
        for (View v : rows(rv)) if (texts(v).contains(text)) return v;
        return null;
    }

    static DocumentSnapshot doc(String company, String path) {
        // Company and path are joined into one document path, so doc("chat-direct",
        // "conversations/dm_101_103") reads companies/chat-direct/conversations/dm_101_103.
        return FirebaseFirestore.getInstance().collection("companies").document(company + "/" + path).get().getResult();
    }

    ActivityChatList chatList(BaseActivity home) {
        openMenu(home, "Chat");
        return next(home, ActivityChatList.class);
    }

    /** Opens the direct chat with the person in the People tab. */
    ActivityChat openDirect(ActivityChatList list, String name) {
        RecyclerView people = list.findViewById(R.id.listPeople);
        // Waits until the person's row is bound, then clicks that bound view.
        waitFor(() -> row(people, name) != null);
        row(people, name).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The chat is built from the exact Intent the list started, so extras such as
        // conversationId come from the list and not from the test.
        return Robolectric.buildActivity(ActivityChat.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static void send(ActivityChat chat, String text) {
        ((EditText) chat.findViewById(R.id.edtChatMessage)).setText(text);
        chat.findViewById(R.id.btnSendMessage).performClick();
        waitFor(() -> true);
    }

    // Text, reply, read/unread and presence at login: the manager writes to the booker, who answers.
    @Test
    public void directChatBetweenManagerAndBooker() {
        // This company id keys every Firestore document this test checks.
        prefs.setCompanyId("chat-direct");
        // The booker logs in before the manager opens the list, so the People tab already shows
        // him online.
        home("booker", "booker123");
        ActivityChatList list = chatList(home("manager", "manager123"));
        RecyclerView people = list.findViewById(R.id.listPeople);
        waitFor(() -> row(people, "Ali Raza") != null);
        assertTrue(texts(row(people, "Ali Raza")).contains("Online"));
        list.findViewById(R.id.btnTabGroups).performClick();
        List<String> group = texts(rows((RecyclerView) list.findViewById(R.id.listGroups)).get(0));
        // A group row's texts are the group name followed by its last message.
        assertEquals("[Distributor 1 Team, Sara Malik joined]", group.toString());

        ActivityChat chat = openDirect(list, "Ali Raza");
        // The id is dm_ plus both user ids. 101 is the booker: his unread flag is set when the
        // manager sends, and users/101 goes offline when he logs out elsewhere. 103 is the
        // manager.
        assertEquals("dm_101_103", chat.getIntent().getStringExtra("conversationId"));
        // A whitespace-only message is not sent, and the input keeps its text instead of being
        // cleared.
        send(chat, "   ");
        assertEquals("   ", ((EditText) chat.findViewById(R.id.edtChatMessage)).getText().toString());
        send(chat, "Please visit Gulberg today");
        RecyclerView messages = chat.findViewById(R.id.recyclerMessages);
        waitFor(() -> row(messages, "Please visit Gulberg today") != null);
        DocumentSnapshot conv = doc("chat-direct", "conversations/dm_101_103");
        assertEquals("Please visit Gulberg today", conv.getString("lastMessage"));
        // Sending sets the recipient's unread flag, named hasUnread_ plus his user id.
        assertEquals(true, conv.getBoolean("hasUnread_101"));

        ActivityChat bookerChat = openDirect(chatList(home("booker", "booker123")), "Sara Malik");
        RecyclerView bookerMessages = bookerChat.findViewById(R.id.recyclerMessages);
        waitFor(() -> row(bookerMessages, "Please visit Gulberg today") != null);
        assertTrue(texts(row(bookerMessages, "Please visit Gulberg today")).contains("Sara Malik"));
        // Opening the conversation as the booker clears his own flag.
        assertEquals(false, doc("chat-direct", "conversations/dm_101_103").getBoolean("hasUnread_101"));
        // A long press on a message opens the reply bar, so the next send becomes a reply to that
        // message.
        row(bookerMessages, "Please visit Gulberg today").performLongClick();
        assertEquals(View.VISIBLE, bookerChat.findViewById(R.id.layoutReplyBar).getVisibility());
        send(bookerChat, "On my way");
        waitFor(() -> row(messages, "On my way") != null);
        // The reply row's first four texts are the replying sender, the quoted sender, the quoted
        // text and the reply itself.
        assertEquals("[Ali Raza, Sara Malik, Please visit Gulberg today, On my way]",
                texts(row(messages, "On my way")).subList(0, 4).toString());
        // The reply now marks the manager (103) as having unread messages.
        assertEquals(true, doc("chat-direct", "conversations/dm_101_103").getBoolean("hasUnread_103"));
    }

    // An image, and presence at logout: the booker sends a photo to the distributor group, then logs out.
    @Test
    public void groupPhotoAndPresence() throws Exception {
        prefs.setCompanyId("chat-group");
        // The manager's list is opened before the booker logs in, so its People tab is already
        // showing when the booker's presence changes.
        ActivityChatList managerList = chatList(home("manager", "manager123"));
        BaseActivity bookerHome = home("booker", "booker123");
        ActivityChatList list = chatList(bookerHome);
        list.findViewById(R.id.btnTabGroups).performClick();
        RecyclerView groups = list.findViewById(R.id.listGroups);
        waitFor(() -> row(groups, "Distributor 1 Team") != null);
        row(groups, "Distributor 1 Team").performClick();
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recyclerMessages);
        // The booker's login posts a system message into the group, and it is awaited before the
        // photo is sent.
        waitFor(() -> row(messages, "Ali Raza is now online") != null);

        chat.findViewById(R.id.btnAttachImage).performClick();
        // The attach button starts a pick for a result, and that Intent is kept so the result can
        // be delivered against it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40x30 PNG, so the picked Uri points at a non-empty file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // For an image, the conversation's lastMessage is a photo label, not text.
        waitFor(() -> "📷 Photo".equals(doc("chat-group", "conversations/group_1").getString("lastMessage")));
        assertEquals(true, doc("chat-group", "conversations/group_1").getBoolean("hasUnread_103"));
        // The photo is the third and last row, after the earlier messages.
        waitFor(() -> rows(messages).size() == 3);
        View image = rows(messages).get(2).findViewById(R.id.imgChatPhoto);
        image.performClick();
        // Tapping the image opens the stored copy, which sits under chat_images/<conversation
        // id>/.
        Uri stored = shadowOf(chat).getNextStartedActivity().getData();
        assertTrue(new File(stored.getPath()).length() > 0);
        assertTrue(stored.getPath().contains("chat_images/group_1/"));

        RecyclerView people = managerList.findViewById(R.id.listPeople);
        assertTrue(texts(row(people, "Ali Raza")).contains("Online"));
        // Logout needs the positive button of the confirmation dialog; the manager's already open
        // People tab then drops the online label.
        openMenu(bookerHome, "Logout");
        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(row(people, "Ali Raza")).contains("Online"));
        assertEquals(false, doc("chat-group", "users/101").getBoolean("isOnline"));
    }
    static RemoteMessage push(String... keyValues) {
        // Builds a data-only message addressed to "smartsales".
        RemoteMessage.Builder b = new RemoteMessage.Builder("smartsales");
        // The arguments alternate key and value, so push("type", "chat") adds one pair. An odd
        // count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        return b.build();
    }

    /** Delivers a push to the app's messaging service; answers the Intent its notification opens. */
    Intent receive(RemoteMessage message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared, so get(0) below is the one this message posts.
        manager.cancelAll();
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(message);
        waitFor(() -> true);
        // The shadow of the notification's PendingIntent gives back the Intent it would fire.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    // A text push is shown on the splash, stored, and its notification opens the list; a chat push opens the chat.
    @Test
    public void textAndChatPushes() {
        home("booker", "booker123");
        // The splash is in front while the push arrives, which is the case the toast assertion
        // checks.
        Robolectric.buildActivity(Splash.class).setup();
        Intent open = receive(push("message", "New scheme on Tapal 200g from Monday"));
        assertEquals("New scheme on Tapal 200g from Monday", ShadowToast.getTextOfLatestToast());
        // The wake lock taken while handling the push is released afterwards.
        assertFalse(shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).getLatestWakeLock().isHeld());
        // The notification Intent opens the home activity, whose notification list holds the
        // stored text.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class, open).setup().get();
        ListView list = home.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("New scheme on Tapal 200g from Monday"));

        open = receive(push("type", "chat", "senderName", "Sara Malik", "text", "Call me", "conversationId", "dm_101_103",
                "conversationName", "Sara Malik"));
        // A push with type chat routes to the chat screen with its conversation id.
        assertEquals(ActivityChat.class.getName(), open.getComponent().getClassName());
        assertEquals("dm_101_103", open.getStringExtra("conversationId"));
    }

    // A new-order push opens the order notification screen with the order's pin; without a location, no map.
    @Test
    public void newOrderPush() {
        // Takes the first backend order and looks up its customer's name, so the push carries
        // values the screen can match.
        JSONObject order = BackendServer.table("orders").get(0);
        String customer = BackendServer.table("customers").stream()
                .filter(c -> c.optLong("customerId") == order.optLong("customerId")).findFirst().get().optString("name");
        Intent open = receive(push("order_id", order.optString("orderId"), "customer_name", customer,
                "employee_name", "Ali Raza", "order_amount", "4,250", "lat", order.optString("latitude"),
                "lng", order.optString("longitude")));
        ActivityOrderNotification screen = Robolectric.buildActivity(ActivityOrderNotification.class, open).setup().get();
        // The first four texts are the order number, customer, employee and amount prefixed with
        // PKR.
        assertEquals("[Order #" + order.optString("orderId") + ", " + customer + ", Ali Raza, PKR 4,250]", texts(screen).subList(0, 4).toString());
        com.google.android.gms.maps.GoogleMap map = map(screen.getSupportFragmentManager().findFragmentById(R.id.mapFragment));
        // The map shows exactly one marker, placed at the order's coordinates.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(order.optDouble("latitude"), map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // This push has no lat, lng or employee_name. The screen reports the missing location and
        // shows a dash among its texts.
        open = receive(push("order_id", "77", "customer_name", customer, "order_amount", "900"));
        screen = Robolectric.buildActivity(ActivityOrderNotification.class, open).setup().get();
        assertTrue(texts(screen).contains("No location for this order"));
        assertTrue(texts(screen).contains("—"));
    }
}
