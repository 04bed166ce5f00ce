/*
 * Member lookup answer: status code, message and the member's details, which are held in the field
 * json.
 */
package com.evvazo.greenstar.bean;

public class MemberInfoBean {
    private int code;
    private String msg;
    private MemberInfoBean_json json;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MemberInfoBean_json getJson() {
        return json;
    }
}
