/*
 * Shows one conversation's messages live from Firestore and lets the user send text or gallery
 * images into it. onCreate reads the conversation identity from the intent and the user's ID, name
 * and company from stored preferences, then wires the views. onStart attaches a snapshot listener
 * that rebuilds the shared messages list and refreshes the adapter, and onStop removes it. Every
 * send, text or image, goes through sendMessage: it writes the message, updates the conversation
 * preview, then fetches participants for unread marking and a push. A long-press on a bubble sets
 * replyingTo, which the next send embeds as a quote and then clears.
 */
package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pk.talbelix.sdms.smartsales.bean.ChatMessage;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.AppToast;
import pk.talbelix.sdms.smartsales.utilities.ChatHelper;

public class ActivityChat extends AppCompatActivity {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying this code.
     */
    private static final int    REQ_GALLERY    = 201;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder, where any
     * code other than 0, 1, 3 or 4 falls to the system layout.
     */
    private static final int    VIEW_SENT      = 0;
    private static final int    VIEW_RECEIVED  = 1;
    private static final int    VIEW_SYSTEM    = 2;
    private static final int    VIEW_SENT_IMAGE     = 3;
    private static final int    VIEW_RECEIVED_IMAGE = 4;

    /**
     * Read once from intent extras in onCreate; conversationId is part of every Firestore path
     * here and of the storage path for uploaded images.
     */
    private String conversationId;
    private String conversationName;
    private String conversationType;
    /**
     * Stored as the string form of the preferences user ID so it can be compared with each
     * message's senderId to choose a sent or received layout.
     */
    private String myId;
    private String myName;
    private String companyId;

    private FirebaseFirestore db;
    private FirebaseStorage   storage;
    /**
     * Kept so onStop can detach the listener that onStart attached.
     */
    private ListenerRegistration messagesListener;

    private RecyclerView  recyclerMessages;
    private EditText      edtMessage;
    private ImageButton   btnSend;
    private ImageButton   btnAttach;

    // Reply bar
    private LinearLayout  replyBar;
    private TextView      txtReplyName;
    private TextView      txtReplyText;
    private TextView      btnCancelReply;

    /**
     * Replaced wholesale by each snapshot and read by position in the adapter, so its order is the
     * query's timestamp order.
     */
    private final List<ChatMessage> messages      = new ArrayList<>();
    private       MessageAdapter    adapter;
    /**
     * Non-null only while the reply bar is showing; sendMessage reads it for the quote fields and
     * clears it.
     */
    private       ChatMessage       replyingTo    = null;
    private       PreferencesHandler prefs;

    /**
     * Twelve-hour clock with an AM/PM marker in the device locale, so a 14:05 timestamp shows as
     * "02:05 PM".
     */
    private final SimpleDateFormat timeFmt =
            new SimpleDateFormat("hh:mm a", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        conversationId   = getIntent().getStringExtra("conversationId");
        conversationName = getIntent().getStringExtra("conversationName");
        conversationType = getIntent().getStringExtra("conversationType");

        prefs     = new PreferencesHandler(this);
        // String.valueOf turns the numeric preference into the string form used as senderId.
        myId      = String.valueOf(prefs.getUserID());
        myName    = prefs.getUserName();
        companyId = prefs.getCompanyId();

        db      = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(conversationName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerMessages = findViewById(R.id.recyclerMessages);
        edtMessage       = findViewById(R.id.edtChatMessage);
        btnSend          = findViewById(R.id.btnSendMessage);
        btnAttach        = findViewById(R.id.btnAttachImage);
        replyBar         = findViewById(R.id.layoutReplyBar);
        txtReplyName     = findViewById(R.id.txtReplyName);
        txtReplyText     = findViewById(R.id.txtReplyText);
        btnCancelReply   = findViewById(R.id.btnCancelReply);

        // Stacking from the end fills the list from the bottom, so a short conversation sits next
        // to the input field.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setStackFromEnd(true);
        recyclerMessages.setLayoutManager(lm);
        adapter = new MessageAdapter();
        recyclerMessages.setAdapter(adapter);

        btnSend.setOnClickListener(v -> sendTextMessage());

        btnAttach.setOnClickListener(v -> pickImage());

        btnCancelReply.setOnClickListener(v -> clearReply());
    }

    @Override
    protected void onStart() {
        // The listener is attached here and removed in onStop, so it runs only while the screen is
        // visible, and the conversation is marked read for this user each time the screen comes
        // back.
        super.onStart();
        listenToMessages();
        ChatHelper.markConversationRead(companyId, conversationId, myId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messagesListener != null) messagesListener.remove();
    }

    // ─────────────────────────────────────────────────────────────
    // MESSAGES — LIVE LISTENER
    // ─────────────────────────────────────────────────────────────
    private void listenToMessages() {
        // Ascending timestamp order puts the newest message at the last index, which the scroll
        // below relies on.
        messagesListener = ChatHelper.companyRef(db, companyId)
                .collection("conversations")
                .document(conversationId)
                .collection("messages")
                .orderBy("timestamp", Query.Direction.ASCENDING)
                .addSnapshotListener((snapshots, e) -> {
                    // An error or null snapshot leaves the current list and display unchanged.
                    if (e != null || snapshots == null) return;
                    // Each snapshot holds the full result set, so the list is cleared and
                    // refilled; three documents give a list of three and a scroll to index 2.
                    messages.clear();
                    for (QueryDocumentSnapshot doc : snapshots) {
                        ChatMessage msg = doc.toObject(ChatMessage.class);
                        // The document ID is not one of the stored fields, so it is copied onto
                        // the bean here.
                        msg.setMessageId(doc.getId());
                        messages.add(msg);
                    }
                    adapter.notifyDataSetChanged();
                    if (!messages.isEmpty()) {
                        recyclerMessages.scrollToPosition(messages.size() - 1);
                    }
                });
    }

    // ─────────────────────────────────────────────────────────────
    // SEND TEXT
    // ─────────────────────────────────────────────────────────────
    private void sendTextMessage() {
        // Input that is empty after trimming is ignored and left in the field; otherwise the field
        // is cleared before the send starts.
        String text = edtMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        edtMessage.setText("");
        sendMessage(text, "text");
    }

    // ─────────────────────────────────────────────────────────────
    // SEND MESSAGE — writes to Firestore
    // ─────────────────────────────────────────────────────────────
    private void sendMessage(String text, String type) {
        // The timestamp is set by the server, so until the write is confirmed a local snapshot
        // reads it as null, which onBindViewHolder shows as an empty time.
        Map<String, Object> msg = new HashMap<>();
        msg.put("senderId",   myId);
        msg.put("senderName", myName);
        msg.put("text",       text);
        msg.put("type",       type);
        msg.put("timestamp",  FieldValue.serverTimestamp());

        // Reply quote
        if (replyingTo != null) {
            // The quote text is "📷 Photo" for an image, the replied text otherwise, or "[image]"
            // when that text is null.
            msg.put("replyToSender", replyingTo.getSenderName());
            msg.put("replyToText", "image".equals(replyingTo.getType()) ? "📷 Photo"
                    : replyingTo.getText() != null ? replyingTo.getText() : "[image]");
        }
        // Cleared before any write starts, so a reply quote applies to exactly one outgoing
        // message.
        clearReply();

        DocumentReference convRef = ChatHelper.companyRef(db, companyId)
                .collection("conversations")
                .document(conversationId);

        // Add message
        convRef.collection("messages")
                .add(msg)
                .addOnFailureListener(ex ->
                        AppLog.Error("Send failed: " + ex.getMessage()));

        // Update conversation preview
        Map<String, Object> update = new HashMap<>();
        // The preview stores "📷 Photo" for images rather than the storage URL, and its time comes
        // from the device clock, unlike the server timestamp on the message.
        update.put("lastMessage",     "image".equals(type) ? "📷 Photo" : text);
        update.put("lastMessageTime", System.currentTimeMillis());
        convRef.update(update);

        // Mark unread for other participants + send push
        fetchParticipantsAndNotify(text, type);
    }

    /**
     * Reads the conversation document fresh so unread marking and the push use the current
     * participant set.
     */
    private void fetchParticipantsAndNotify(String text, String type) {
        ChatHelper.companyRef(db, companyId)
                .collection("conversations")
                .document(conversationId)
                .get()
                .addOnSuccessListener(doc -> {
                    if (doc == null) return;
                    Object parts = doc.get("participants");
                    // A missing or non-map participants field stops both the unread marking and
                    // the push.
                    if (!(parts instanceof Map)) return;

                    @SuppressWarnings("unchecked")
                    Map<String, Object> participants = (Map<String, Object>) parts;
                    // Participant IDs are the map's keys; the list still contains this user, and
                    // myId is passed alongside so ChatHelper gets both.
                    List<String> ids = new ArrayList<>(participants.keySet());

                    // Mark unread count for other participants
                    ChatHelper.markUnreadForOthers(companyId, conversationId, myId, ids);

                    // Push notification to others
                    String pushText = "image".equals(type) ? "📷 Photo" : text;
                    // The push takes the display text and the conversation name, not the collected
                    // ID list.
                    ChatHelper.pushToParticipants(
                            companyId, conversationId, myId, myName, pushText, conversationName);
                });
    }

    // ─────────────────────────────────────────────────────────────
    // IMAGE — pick from gallery then upload to Firebase Storage
    // ─────────────────────────────────────────────────────────────
    private void pickImage() {
        // ACTION_PICK with an image MIME type opens a picker limited to images.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or missing data produces no upload.
        if (requestCode == REQ_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            if (imageUri == null) return;

            AppToast.Show(this, "Uploading image…");
            uploadImage(imageUri);
        }
    }

    /**
     * Reads the picked image into a bitmap, re-encodes it as JPEG, stores it under the
     * conversation's folder, and sends its download URL as an image message.
     */
    private void uploadImage(Uri imageUri) {
        try {
            Bitmap bitmap;
            try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                // decodeStream returns null for data it cannot decode; compress then throws, and
                // the outer catch reports the failure.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

            // Compress as JPEG at quality 70
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 70 on the 0–100 JPEG scale trades some detail for a smaller upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] imageBytes = baos.toByteArray();

            // Named by the current millisecond, so conversation "abc" at time 1000 stores to
            // chat_images/abc/1000.jpg.
            String storagePath = "chat_images/" + conversationId
                    + "/" + System.currentTimeMillis() + ".jpg";
            StorageReference ref = storage.getReference().child(storagePath);

            // Two async steps: the upload must succeed before the download URL can be fetched, and
            // that URL becomes the message text, so images reuse the same send path, including any
            // reply set by then.
            ref.putBytes(imageBytes)
                    .addOnSuccessListener(task ->
                        ref.getDownloadUrl().addOnSuccessListener(uri ->
                            sendMessage(uri.toString(), "image"))
                            .addOnFailureListener(ex -> {
                                AppLog.Error("Image upload failed: " + ex.getMessage());
                                AppToast.Show(this, "Image upload failed");
                            }))
                    .addOnFailureListener(e -> {
                        AppLog.Error("Image upload failed: " + e.getMessage());
                        AppToast.Show(this, "Image upload failed");
                    });

        } catch (Exception e) {
            // Failures while opening, decoding or compressing the image are logged and shown here.
            AppLog.Error("pickImage error: " + e.getMessage());
            AppToast.Show(this, "Image upload failed");
        }
    }

    // ─────────────────────────────────────────────────────────────
    // REPLY
    // ─────────────────────────────────────────────────────────────
    private void setReplyingTo(ChatMessage msg) {
        // Called from a bubble long-press; showing the bar with the sender and a text or "📷 Photo"
        // preview signals that the next send will quote this message.
        replyingTo = msg;
        txtReplyName.setText(msg.getSenderName());
        txtReplyText.setText("image".equals(msg.getType()) ? "📷 Photo" : msg.getText());
        replyBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called after every send and from the cancel button; only the bar is hidden, its text views
     * keep their old values.
     */
    private void clearReply() {
        replyingTo = null;
        replyBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }

    // ─────────────────────────────────────────────────────────────
    // ADAPTER
    // ─────────────────────────────────────────────────────────────
    class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * System messages are checked first, so they use the system layout whoever sent them; an
         * image from this user maps to 3.
         */
        @Override
        public int getItemViewType(int pos) {
            ChatMessage m = messages.get(pos);
            if ("system".equals(m.getType())) return VIEW_SYSTEM;
            boolean mine = myId.equals(m.getSenderId());
            if ("image".equals(m.getType()))
                return mine ? VIEW_SENT_IMAGE : VIEW_RECEIVED_IMAGE;
            return mine ? VIEW_SENT : VIEW_RECEIVED;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            switch (type) {
                case VIEW_SENT:
                    return new SentVH(inf.inflate(R.layout.cell_message_sent, parent, false));
                case VIEW_RECEIVED:
                    return new ReceivedVH(inf.inflate(R.layout.cell_message_received, parent, false));
                case VIEW_SENT_IMAGE:
                    return new SentImgVH(inf.inflate(R.layout.cell_message_image_sent, parent, false));
                case VIEW_RECEIVED_IMAGE:
                    return new ReceivedImgVH(inf.inflate(R.layout.cell_message_image_received, parent, false));
                default:
                    return new SystemVH(inf.inflate(R.layout.cell_message_system, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            // A null timestamp, for example a write still pending on the server, shows as an empty
            // time.
            ChatMessage m = messages.get(pos);
            String time = m.getTimestamp() != null ? timeFmt.format(m.getTimestamp()) : "";
            // Whether a quote shows depends only on a non-empty replyToSender.
            boolean hasReply = m.getReplyToSender() != null && !m.getReplyToSender().isEmpty();

            if (holder instanceof SentVH) {
                SentVH h = (SentVH) holder;
                h.txtText.setText(m.getText());
                h.txtTime.setText(time);
                bindReply(h.replyQuote, h.txtReplyName, h.txtReplyText, hasReply, m);
                // The lambda captures the bound message, so the long-press replies to whatever
                // message this recycled holder shows now.
                h.itemView.setOnLongClickListener(v -> { setReplyingTo(m); return true; });

            } else if (holder instanceof ReceivedVH) {
                ReceivedVH h = (ReceivedVH) holder;
                h.txtSender.setText(m.getSenderName());
                h.txtText.setText(m.getText());
                h.txtTime.setText(time);
                bindReply(h.replyQuote, h.txtReplyName, h.txtReplyText, hasReply, m);
                h.itemView.setOnLongClickListener(v -> { setReplyingTo(m); return true; });

            } else if (holder instanceof SentImgVH) {
                SentImgVH h = (SentImgVH) holder;
                // For image messages the text field holds the download URL; the placeholder shows
                // until Picasso loads it.
                Picasso.get().load(m.getText())
                        .placeholder(R.drawable.icon_logout_normal)
                        .into(h.imgPhoto);
                h.txtTime.setText(time);
                h.itemView.setOnLongClickListener(v -> { setReplyingTo(m); return true; });
                // Tapping the photo hands its URL to any app that can view it.
                h.imgPhoto.setOnClickListener(v -> openImage(m.getText()));

            } else if (holder instanceof ReceivedImgVH) {
                ReceivedImgVH h = (ReceivedImgVH) holder;
                h.txtSender.setText(m.getSenderName());
                Picasso.get().load(m.getText())
                        .placeholder(R.drawable.icon_logout_normal)
                        .into(h.imgPhoto);
                h.txtTime.setText(time);
                h.itemView.setOnLongClickListener(v -> { setReplyingTo(m); return true; });
                h.imgPhoto.setOnClickListener(v -> openImage(m.getText()));

            } else if (holder instanceof SystemVH) {
                ((SystemVH) holder).txtSystem.setText(m.getText());
            }
        }

        /**
         * The quote is hidden explicitly when absent because recycled holders would otherwise keep
         * a previous message's quote.
         */
        private void bindReply(View quoteView, TextView nameView, TextView textView,
                               boolean hasReply, ChatMessage m) {
            if (hasReply) {
                quoteView.setVisibility(View.VISIBLE);
                nameView.setText(m.getReplyToSender());
                textView.setText(m.getReplyToText());
            } else {
                quoteView.setVisibility(View.GONE);
            }
        }

        private void openImage(String url) {
            try {
                // Any exception, such as no app able to handle the URL, is swallowed and the tap
                // does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {}
        }

        /**
         * Reads the shared list directly, so the count changes as soon as a snapshot refills it.
         */
        @Override public int getItemCount() { return messages.size(); }

        // ── Text ViewHolders ──────────────────────────────────────

        class SentVH extends RecyclerView.ViewHolder {
            /**
             * Views are looked up once per holder and reused on every bind.
             */
            TextView txtText, txtTime;
            View     replyQuote;
            TextView txtReplyName, txtReplyText;

            SentVH(View v) {
                super(v);
                txtText        = v.findViewById(R.id.txtMsgText);
                txtTime        = v.findViewById(R.id.txtMsgTime);
                replyQuote     = v.findViewById(R.id.layoutReplyQuote);
                txtReplyName   = v.findViewById(R.id.txtQuoteName);
                txtReplyText   = v.findViewById(R.id.txtQuoteText);
            }
        }

        class ReceivedVH extends RecyclerView.ViewHolder {
            TextView txtSender, txtText, txtTime;
            View     replyQuote;
            TextView txtReplyName, txtReplyText;

            ReceivedVH(View v) {
                super(v);
                txtSender    = v.findViewById(R.id.txtMsgSender);
                txtText      = v.findViewById(R.id.txtMsgText);
                txtTime      = v.findViewById(R.id.txtMsgTime);
                replyQuote   = v.findViewById(R.id.layoutReplyQuote);
                txtReplyName = v.findViewById(R.id.txtQuoteName);
                txtReplyText = v.findViewById(R.id.txtQuoteText);
            }
        }

        class SystemVH extends RecyclerView.ViewHolder {
            TextView txtSystem;
            SystemVH(View v) { super(v); txtSystem = v.findViewById(R.id.txtSystemMsg); }
        }

        // ── Image ViewHolders ─────────────────────────────────────

        class SentImgVH extends RecyclerView.ViewHolder {
            /**
             * Image holders have no quote views, so reply fields on image messages are never
             * displayed.
             */
            ImageView imgPhoto; TextView txtTime;
            SentImgVH(View v) {
                super(v);
                imgPhoto = v.findViewById(R.id.imgChatPhoto);
                txtTime  = v.findViewById(R.id.txtMsgTime);
            }
        }

        class ReceivedImgVH extends RecyclerView.ViewHolder {
            /**
             * Same as the sent image holder plus a sender name, set on each bind.
             */
            ImageView imgPhoto; TextView txtSender, txtTime;
            ReceivedImgVH(View v) {
                super(v);
                imgPhoto  = v.findViewById(R.id.imgChatPhoto);
                txtSender = v.findViewById(R.id.txtMsgSender);
                txtTime   = v.findViewById(R.id.txtMsgTime);
            }
        }
    }
}
