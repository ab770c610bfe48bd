package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * An uploaded file as resourcefile/*.file returns it; the list is sent back as filesJson.
 * fileType: 3 video, 4 audio.
 */
public class ResourceFile implements Serializable {
    private String sysId;
    private String fileMd5;
    private String fileUrl;
    private String fileName;
    private String fileExt;
    private Integer fileType;
    private String thumbnail;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
