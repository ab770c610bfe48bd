package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * A file uploaded to the school server (filesModel/uploadFile.json) or attached to a record.
 */
public class Files implements Serializable {
    /**
     * Set only by deserialization, since there is no setter.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
