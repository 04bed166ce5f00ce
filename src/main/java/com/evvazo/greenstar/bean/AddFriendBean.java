/*
 * Answer to a friend request: a success flag and the server's message.
 */
package com.evvazo.greenstar.bean;

public class AddFriendBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
