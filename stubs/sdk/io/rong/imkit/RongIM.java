package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the chat SDK's entry point (RongIM), which can't be had here. It keeps the
 * conversations started in this process (newest first), asks for the conversation list screen
 * with an Intent, and passes each message sent in a conversation through the send listener.
 */
public class RongIM {

    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private OnSendMessageListener sendMessageListener;
    private final List<Conversation> conversations = new ArrayList<Conversation>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, true, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, false, targetId, title);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** What the conversation screen calls for a message the user sends. */
    public void sendMessage(Message message) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
        }
        findConversation(message.getTargetId()).lastMessage = message.getContent();
    }

    /** One line a conversation: its title (the user's name where the provider knows it) and last message. */
    public List<String> getConversationTitles() {
        List<String> titles = new ArrayList<String>();
        for (Conversation conversation : conversations) {
            String title = conversation.title;
            UserInfo userInfo = conversation.isPrivate && userInfoProvider != null
                    ? userInfoProvider.getUserInfo(conversation.targetId) : null;
            if (userInfo != null) {
                title = userInfo.getName();
            }
            titles.add(conversation.lastMessage == null ? title : title + "：" + conversation.lastMessage);
        }
        return titles;
    }

    private void startConversation(Context context, boolean isPrivate, String targetId, String title) {
        Conversation conversation = findConversation(targetId);
        conversations.remove(conversation);
        conversation.isPrivate = isPrivate;
        conversation.title = title;
        conversations.add(0, conversation);
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://" + context.getPackageName() + "/conversationlist")));
    }

    private Conversation findConversation(String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.targetId.equals(targetId)) {
                return conversation;
            }
        }
        Conversation conversation = new Conversation();
        conversation.targetId = targetId;
        return conversation;
    }

    private static class Conversation {
        boolean isPrivate;
        String targetId;
        String title;
        String lastMessage;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);
    }
}
