/*
 * Friend list answer: a success flag and an array of friend entries.
 */
package com.evvazo.greenstar.bean;

public class FriendListBean {
    private boolean success;
    private FriendList_data[] data;

    public boolean isSuccess() {
        return success;
    }

    public FriendList_data[] getData() {
        return data;
    }
}
