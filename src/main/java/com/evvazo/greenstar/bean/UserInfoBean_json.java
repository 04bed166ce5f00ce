/*
 * Member details with nickname and minImgPath; Serializable, like the UserInfoBean that holds it.
 */
package com.evvazo.greenstar.bean;

import java.io.Serializable;

public class UserInfoBean_json implements Serializable {
    private String nickName;
    private String minImgPath;

    public String getNickName() {
        return nickName;
    }

    public String getMinImgPath() {
        return minImgPath;
    }
}
