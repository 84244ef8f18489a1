/*
 * Extends UserBean with a channel id, a tag string and its own cid storage, through plain getters
 * and setters that do no checks.
 */
package com.cyrivo.client.android.bean;

public class UserTagBean extends UserBean {
    private String chanelId;
    private String cid;
    private String tags;

    public String getChanelId() {
        return chanelId;
    }

    /**
     * Overridden so that cid is kept in this class's own field.
     */
    @Override
    public String getCid() {
        return cid;
    }

    public String getTags() {
        return tags;
    }

    public void setChanelId(String chanelId) {
        this.chanelId = chanelId;
    }

    @Override
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
