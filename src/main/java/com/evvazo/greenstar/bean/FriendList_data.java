/*
 * One friend entry: numeric friend id, nickname, head image path and remark, exposed through
 * getters only.
 */
package com.evvazo.greenstar.bean;

public class FriendList_data {
    private int friendId;
    private String nickName;
    private String headImg;
    private String remark;

    public int getFriendId() {
        return friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getRemark() {
        return remark;
    }
}
