/*
 * Shows a two-tab team chat screen: the other users of the current company, and the group
 * conversations the current user belongs to. Each list is filled by a Firestore snapshot listener
 * under ChatHelper.companyRef for the stored company id. Every snapshot clears and rebuilds its
 * backing list, sorts it, and tells its adapter to redraw. The users listener is attached in
 * onStart and removed in onStop, while the groups listener lasts from onCreate to onDestroy.
 * Tapping a person builds a direct-message id, creates that conversation document if it is absent,
 * and opens ActivityChat; tapping a group opens ActivityChat at once.
 */
package pk.talbelix.sdms.smartsales;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.talbelix.sdms.smartsales.bean.ChatConversation;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.ChatHelper;

public class ActivityChatList extends AppCompatActivity {

    private FirebaseFirestore db;
    private PreferencesHandler prefs;
    private String companyId;

    private TextView btnTabPeople, btnTabGroups;
    private RecyclerView listPeople, listGroups;

    /**
     * These lists are shared by the listener callbacks, which rebuild them, and the adapters,
     * which read them by position, so each rebuild must end with notifyDataSetChanged or a row may
     * be read past the list's end.
     */
    private final List<UserItem>  peopleList = new ArrayList<>();
    private final List<GroupItem> groupList  = new ArrayList<>();
    private PeopleAdapter peopleAdapter;
    private GroupAdapter  groupAdapter;
    /**
     * Reassigned on every onStart and removed on every onStop, so at most one users listener is
     * active while the screen is visible.
     */
    private ListenerRegistration usersListener;
    private ListenerRegistration groupsListener;

    // ------------------------------------------------------------------
    // Data models
    // ------------------------------------------------------------------
    static class UserItem {
        String  uid, name;
        boolean isOnline;
        long    lastSeen;
        boolean hasUnread;   // unread DM from this person
        String  conversationId;

        UserItem(String uid, String name, boolean isOnline, long lastSeen) {
            this.uid      = uid;
            this.name     = name;
            this.isOnline = isOnline;
            this.lastSeen = lastSeen;
        }
    }

    static class GroupItem {
        String  conversationId, name, lastMessage;
        long    lastMessageTime;
        boolean hasUnread;

        GroupItem(String cid, String name, String last, long time) {
            this.conversationId = cid;
            this.name           = name;
            this.lastMessage    = last;
            this.lastMessageTime = time;
        }
    }

    // ------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Team Chat");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs     = new PreferencesHandler(this);
        db        = FirebaseFirestore.getInstance();
        // Read once here and used in every Firestore path below, so all users and conversations
        // shown come from this one company.
        companyId = prefs.getCompanyId();

        btnTabPeople  = findViewById(R.id.btnTabPeople);
        btnTabGroups  = findViewById(R.id.btnTabGroups);
        listPeople    = findViewById(R.id.listPeople);
        listGroups    = findViewById(R.id.listGroups);

        listPeople.setLayoutManager(new LinearLayoutManager(this));
        listGroups.setLayoutManager(new LinearLayoutManager(this));

        peopleAdapter = new PeopleAdapter();
        groupAdapter  = new GroupAdapter();
        listPeople.setAdapter(peopleAdapter);
        listGroups.setAdapter(groupAdapter);

        btnTabPeople.setOnClickListener(v -> selectTab(true));
        btnTabGroups.setOnClickListener(v -> selectTab(false));

        // The screen always opens on the People tab.
        selectTab(true);

        // Attached once per activity instance and removed only in onDestroy, so group updates keep
        // arriving while the screen is stopped, unlike the users listener.
        loadGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached here rather than in onCreate because onStop removes it, and each return to the
        // foreground must attach it again.
        loadUsers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (usersListener != null) usersListener.remove();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupsListener != null) groupsListener.remove();
    }

    /**
     * Flips both the tab selection and the list visibility, so exactly one list is shown at a
     * time.
     */
    private void selectTab(boolean tabPeople) {
        btnTabPeople.setSelected(tabPeople);
        btnTabGroups.setSelected(!tabPeople);
        listPeople.setVisibility(tabPeople ? View.VISIBLE : View.GONE);
        listGroups.setVisibility(tabPeople ? View.GONE    : View.VISIBLE);
    }

    // ------------------------------------------------------------------
    // Load users (real-time)
    // ------------------------------------------------------------------
    private void loadUsers() {
        // Kept as a string so it can be compared with Firestore document ids, which are strings.
        String myId = String.valueOf(prefs.getUserID());

        usersListener = ChatHelper.companyRef(db, companyId)
            .collection("users")
            .addSnapshotListener((snapshots, e) -> {
                // On an error or a missing snapshot, the previous list stays as it was.
                if (e != null || snapshots == null) return;
                // Each snapshot holds the whole collection, so the list is rebuilt from scratch
                // instead of being patched.
                peopleList.clear();
                for (QueryDocumentSnapshot doc : snapshots) {
                    String uid  = doc.getId();
                    // Leaves out the current user's own document so nobody sees themselves in the
                    // People list.
                    if (uid.equals(myId)) continue;
                    // A missing name becomes "Unknown", a missing isOnline becomes false, and a
                    // missing lastSeen becomes 0, which the adapter shows as "Offline".
                    String name     = doc.getString("name") != null ? doc.getString("name") : "Unknown";
                    Boolean online  = doc.getBoolean("isOnline");
                    Long   lastSeen = doc.getLong("lastSeen");
                    peopleList.add(new UserItem(uid, name,
                        Boolean.TRUE.equals(online),
                        lastSeen != null ? lastSeen : 0));
                }
                // Sort: online first
                peopleList.sort((a, b) -> {
                    // Orders only by online status. ArrayList.sort is stable, so within each group
                    // the snapshot order is kept; for example [B offline, A online, C offline]
                    // becomes [A, B, C].
                    if (a.isOnline != b.isOnline) return a.isOnline ? -1 : 1;
                    return 0;
                });
                peopleAdapter.notifyDataSetChanged();
            });
    }

    // Load groups where the current user is a participant
    private void loadGroups() {
        String myId = String.valueOf(prefs.getUserID());

        // Filters on the nested map field, e.g. "participants.42" == true for user 42, so only
        // groups whose participants map marks this user are returned.
        groupsListener = ChatHelper.companyRef(db, companyId)
            .collection("conversations")
            .whereEqualTo("type", "group")
            .whereEqualTo("participants." + myId, true)
            .addSnapshotListener((snapshots, e) -> {
                if (e != null || snapshots == null) return;
                groupList.clear();
                for (QueryDocumentSnapshot doc : snapshots) {
                    String cid      = doc.getId();
                    String name     = doc.getString("name") != null ? doc.getString("name") : "Group";
                    String last     = doc.getString("lastMessage") != null ? doc.getString("lastMessage") : "";
                    Long   time     = doc.getLong("lastMessageTime");
                    // A missing lastMessageTime becomes 0, so the descending sort below puts such
                    // groups last; a missing lastMessage becomes "", which the adapter shows as a
                    // placeholder.
                    GroupItem item  = new GroupItem(cid, name, last, time != null ? time : 0);
                    // The unread flag is stored per user as its own field, for example
                    // hasUnread_42, so one conversation document holds a flag for each
                    // participant.
                    Boolean unread  = doc.getBoolean("hasUnread_" + myId);
                    item.hasUnread  = Boolean.TRUE.equals(unread);
                    groupList.add(item);
                }
                // Sort by last message time desc
                groupList.sort((a, b) -> Long.compare(b.lastMessageTime, a.lastMessageTime));
                groupAdapter.notifyDataSetChanged();
            });
    }

    // ------------------------------------------------------------------
    // Open a DM conversation with a user
    // ------------------------------------------------------------------
    private void openDirect(UserItem user) {
        String myId = String.valueOf(prefs.getUserID());
        // Both ids must be numeric, or Long.parseLong throws. The smaller id goes first so both
        // users build the same id: users 42 and 7 always get "dm_7_42", whoever taps.
        long   a    = Math.min(Long.parseLong(myId), Long.parseLong(user.uid));
        long   b    = Math.max(Long.parseLong(myId), Long.parseLong(user.uid));
        String convId = "dm_" + a + "_" + b;

        // Ensure conversation doc exists
        ChatHelper.companyRef(db, companyId)
            .collection("conversations")
            .document(convId)
            .get()
            .addOnSuccessListener(doc -> {
                // The document is only created when it is missing, so an existing conversation's
                // lastMessage and participants are never overwritten here.
                if (!doc.exists()) {
                    ChatConversation conv = new ChatConversation();
                    conv.setConversationId(convId);
                    conv.setType("direct");
                    conv.setName(user.name);
                    conv.setLastMessage("");
                    conv.setLastMessageTime(0L);

                    Map<String, Object> data = new HashMap<>();
                    data.put("conversationId",  convId);
                    data.put("type",            "direct");
                    data.put("name",            user.name);
                    data.put("distributorId",   0);
                    data.put("lastMessage",     "");
                    data.put("lastMessageTime", 0);

                    // Uses the same participants map shape (user id to true) that the group query
                    // filters on.
                    Map<String, Boolean> participants = new HashMap<>();
                    participants.put(myId,    true);
                    participants.put(user.uid, true);
                    data.put("participants", participants);

                    // The write is not awaited; launchChat below runs straight after it is issued,
                    // whether or not the document has been stored yet.
                    ChatHelper.companyRef(db, companyId)
                        .collection("conversations")
                        .document(convId)
                        .set(data);
                }
                launchChat(convId, user.name, "direct");
            })
            .addOnFailureListener(ex -> {
                // If the existence check fails, the error is logged and the chat is still opened
                // with the same computed id.
                AppLog.Error("ChatList openDirect: " + ex.getMessage());
                launchChat(convId, user.name, "direct");
            });
    }

    /**
     * Passes the conversation id, display name and type ("direct" or "group") to ActivityChat as
     * intent extras.
     */
    private void launchChat(String convId, String name, String type) {
        Intent i = new Intent(this, ActivityChat.class);
        i.putExtra("conversationId",   convId);
        i.putExtra("conversationName", name);
        i.putExtra("conversationType", type);
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity, returning to whatever screen started it.
        finish();
        return true;
    }

    // ------------------------------------------------------------------
    // Adapters
    // ------------------------------------------------------------------
    class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.VH> {

        /**
         * Looks up the row's views once per holder so binding does not repeat findViewById.
         */
        class VH extends RecyclerView.ViewHolder {
            View     dot, unreadDot;
            TextView txtName, txtStatus;
            VH(View v) {
                super(v);
                dot       = v.findViewById(R.id.viewOnlineDot);
                unreadDot = v.findViewById(R.id.viewUnreadDot);
                txtName   = v.findViewById(R.id.txtChatUserName);
                txtStatus = v.findViewById(R.id.txtChatUserStatus);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_chat_user, parent, false));
        }

        @Override
        public void onBindViewHolder(VH h, int pos) {
            // Reads by adapter position, so it relies on peopleList being the same size that
            // getItemCount last reported.
            UserItem u = peopleList.get(pos);
            h.txtName.setText(u.name);

            // Online dot
            h.dot.setBackgroundResource(u.isOnline
                ? R.drawable.bg_circle_green : R.drawable.bg_circle_grey);

            // Unread dot
            h.unreadDot.setVisibility(u.hasUnread ? View.VISIBLE : View.GONE);

            // Status label: "Online" or last seen relative time
            if (u.isOnline) {
                h.txtStatus.setText("Online");
                h.txtStatus.setTextColor(0xFF2E7D32);
            } else {
                // DateUtils treats lastSeen as epoch milliseconds and formats it relative to now,
                // e.g. "5 minutes ago"; the 0 default from a missing field shows "Offline"
                // instead.
                String ago = (u.lastSeen > 0)
                    ? DateUtils.getRelativeTimeSpanString(u.lastSeen).toString()
                    : "Offline";
                h.txtStatus.setText(ago);
                h.txtStatus.setTextColor(0xFF888888);
            }

            // Set again on every bind so a recycled row opens the user it now displays, not the
            // one it was first bound to.
            h.itemView.setOnClickListener(v -> openDirect(u));
        }

        @Override
        public int getItemCount() { return peopleList.size(); }
    }

    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.VH> {

        class VH extends RecyclerView.ViewHolder {
            TextView txtName, txtLast;
            View     unreadDot;
            VH(View v) {
                super(v);
                txtName   = v.findViewById(R.id.txtGroupName);
                txtLast   = v.findViewById(R.id.txtGroupLastMessage);
                unreadDot = v.findViewById(R.id.viewUnreadDot);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_chat_group, parent, false));
        }

        @Override
        public void onBindViewHolder(VH h, int pos) {
            GroupItem g = groupList.get(pos);
            h.txtName.setText(g.name);
            // The empty-string default from the listener shows "No messages yet" instead of a
            // blank line.
            h.txtLast.setText(g.lastMessage.isEmpty() ? "No messages yet" : g.lastMessage);
            h.unreadDot.setVisibility(g.hasUnread ? View.VISIBLE : View.GONE);
            // Opens the group directly without an existence check, since the row came from a query
            // over existing conversation documents.
            h.itemView.setOnClickListener(v ->
                launchChat(g.conversationId, g.name, "group"));
        }

        @Override
        public int getItemCount() { return groupList.size(); }
    }
}
