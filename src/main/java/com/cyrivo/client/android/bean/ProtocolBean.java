/*
 * Holds four text attributes of one file entry: fileFlag, url, fileType and visitType. It has no
 * parent class, and each accessor stores or returns its String without checks, so a null or
 * malformed url is kept as given.
 */
package com.cyrivo.client.android.bean;

public class ProtocolBean {

    /**
     * 名称
     */
    private String fileFlag;

    /**
     * 文件地址
     */
    private String url;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 访问类型
     */
    private String visitType;

    public String getFileFlag() {
        return fileFlag;
    }

    public String getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }
}
