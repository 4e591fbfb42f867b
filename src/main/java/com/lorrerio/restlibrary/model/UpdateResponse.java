/*
 * Describes an update: whether a new version exists, its name, file URL and MD5 value. The
 * constructor sets only file_url, leaving the flag false and the other fields null.
 */
package com.lorrerio.restlibrary.model;

public class UpdateResponse {
    private boolean new_version_avaiable;

    private String version_name;

    private String file_url;

    private String md5;

    public UpdateResponse(String file_url) {
        this.file_url = file_url;
    }

    public boolean isNew_version_avaiable() {
        return new_version_avaiable;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getMd5() {
        return md5;
    }
}
