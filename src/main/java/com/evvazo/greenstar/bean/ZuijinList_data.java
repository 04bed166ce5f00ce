/*
 * One recent-message entry: the sender's id, name and head image, the receiver's id, the friendId,
 * the content, the creation time, the model and a jsonData string.
 */
package com.evvazo.greenstar.bean;

public class ZuijinList_data {
    private int fromMemberId;
    private String fromMemberName;
    private String fromMemberHeadimg;
    /**
     * Unlike fromMemberId, the receiver's id is kept as a String.
     */
    private String toMemberId;
    private int friendId;
    private String content;
    private long createDate;
    private int model;
    private String jsonData;

    public int getFromMemberId() {
        return fromMemberId;
    }

    public String getFromMemberName() {
        return fromMemberName;
    }

    public String getFromMemberHeadimg() {
        return fromMemberHeadimg;
    }

    public String getToMemberId() {
        return toMemberId;
    }

    public int getFriendId() {
        return friendId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getModel() {
        return model;
    }

    public String getJsonData() {
        return jsonData;
    }
}
