/*
 * Plain holder for a download's file name, target File and description, with getters and setters
 * and package-visible fields that code in this package can also set directly.
 */
package com.cyrivo.client.android.api;

import java.io.File;

public class DownloadInfo {
    String fileName;
    File file;
    String description;


    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
