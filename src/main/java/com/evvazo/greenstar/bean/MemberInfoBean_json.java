/*
 * Member details: numeric member id, nickname and the minImgPath image path.
 */
package com.evvazo.greenstar.bean;

public class MemberInfoBean_json {
    private int memberId;
    private String nickName;
    private String minImgPath;

    public int getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMinImgPath() {
        return minImgPath;
    }
}
