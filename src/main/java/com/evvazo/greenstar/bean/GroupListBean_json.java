/*
 * One tribe entry: numeric id, name, short description and image path, exposed through getters
 * only.
 */
package com.evvazo.greenstar.bean;

public class GroupListBean_json {
    private int id;
    private String tribeName;
    private String brief;
    private String img;

    public int getId() {
        return id;
    }

    public String getTribeName() {
        return tribeName;
    }

    public String getBrief() {
        return brief;
    }

    public String getImg() {
        return img;
    }
}
