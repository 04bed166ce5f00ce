/*
 * Group list answer: a success flag and an array of groups held in the field list.
 */
package com.evvazo.greenstar.bean;

public class GroupListBean {
    private boolean success;
    private GroupListBean_json[] list;

    public boolean isSuccess() {
        return success;
    }

    public GroupListBean_json[] getList() {
        return list;
    }
}
