/*
 * Gathers one conversation's id, type, name and latest message with its time; the class offers
 * setters only, so nothing in it reads the values back.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A chat conversation entry.
 */
public class ChatConversation {
    private String conversationId = "";
    private String type = "";
    private String name = "";
    private String lastMessage = "";
    /**
     * Stays 0 until set; the unit of the stored time is not fixed here.
     */
    private long lastMessageTime = 0;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }
}
