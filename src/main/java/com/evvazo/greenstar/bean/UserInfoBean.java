/*
 * Signed-in member answer: code, message and details. The details getter is named
 * getUserInfoBean_json, although the field it returns is json.
 */
package com.evvazo.greenstar.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private int code;
    private String msg;
    private UserInfoBean_json json;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoBean_json getUserInfoBean_json() {
        return json;
    }
}
