/*
 * Hooks into the RongIM chat SDK's send path. For each message sent, it posts the token, both
 * member ids and the content to the server through AsyncHttpRequestUtils. The post runs in the
 * background, and its outcome is only logged under the tag savemsg.
 */
package com.evvazo.greenstar.listener;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.evvazo.greenstar.utils.AsycHttpCallBack;
import com.evvazo.greenstar.utils.AsyncHttpRequestUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * 把私聊中发出的每条消息也发给服务器，双方的最近消息里就都有它
 */
public class MySendMessageListener implements RongIM.OnSendMessageListener {

    /**
     * These are fixed per listener, so one listener serves exactly one pair of sender and
     * receiver.
     */
    private String token;
    private String fromMemberId;
    private String toMemberId;

    public MySendMessageListener(String token, String fromMemberId, String toMemberId) {
        this.token = token;
        this.fromMemberId = fromMemberId;
        this.toMemberId = toMemberId;
    }

    @Override
    public Message onSend(Message message) {
        RequestParams params = new RequestParams();
        params.put("usertoken", token);
        params.put("fromMemberId", fromMemberId);
        params.put("toMemberId", toMemberId);
        params.put("content", message.getContent());
        AsyncHttpRequestUtils.asyncHttpPost("https://api.backend.example/chat/savemsg", params, new AsycHttpCallBack() {
            @Override
            public void onMySuccess(String result) {
                Log.i("savemsg", result);
            }

            @Override
            public void onMyFail(Throwable throwable, String content) {
                Log.e("savemsg", "" + content);
            }
        });
        // The same message is returned without waiting for the post, so sending goes on whatever
        // the server answers.
        return message;
    }
}
