package pk.talbelix.sdms.smartsales.bean;

import java.util.Date;

/**
 * One chat message as stored in the chat store and mapped back with toObject. The no-argument
 * constructor and the accessors are what that mapping uses; a field missing from the document stays
 * null. messageId is the document id, set after mapping.
 */
public class ChatMessage {
    private String messageId;
    private String senderId;
    private String senderName;
    private String text;
    private String type;
    private Date timestamp;
    private String replyToSender;
    private String replyToText;

    public ChatMessage() {
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getReplyToSender() {
        return replyToSender;
    }

    public void setReplyToSender(String replyToSender) {
        this.replyToSender = replyToSender;
    }

    public String getReplyToText() {
        return replyToText;
    }

    public void setReplyToText(String replyToText) {
        this.replyToText = replyToText;
    }
}
