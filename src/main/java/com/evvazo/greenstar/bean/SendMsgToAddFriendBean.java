/*
 * Answer with a boxed success flag, which can be null, unlike a plain boolean.
 */
package com.evvazo.greenstar.bean;

public class SendMsgToAddFriendBean {
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
