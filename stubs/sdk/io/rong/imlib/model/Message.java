package io.rong.imlib.model;

/**
 * Stand-in for the chat SDK's message: the conversation it is sent in and its text.
 */
public class Message {

    private String targetId;
    private String content;

    public Message(String targetId, String content) {
        this.targetId = targetId;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getContent() {
        return content;
    }
}
