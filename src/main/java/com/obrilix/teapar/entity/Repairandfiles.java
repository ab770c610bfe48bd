/*
 * Serializable bean for one file attached to a repair record, holding its ids, URL, name,
 * timestamps, thumbnail and an optional fileType. isVideo and isAudio classify the file by
 * fileType when it is present, and otherwise fall back to the URL's extension.
 */
package com.obrilix.teapar.entity;

import java.io.Serializable;

public class Repairandfiles implements Serializable {
    	private String sysId;
	private String repairId;
	private String filesId;
	private String fileUrl;
	private String fileName;
	private String createTime;
	private String ts;
        private String thumbnail;
        /**
         * Null means the type is unknown, and the media checks then fall back to the URL suffix.
         */
        private Integer fileType;//3：视频，4：音频

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public String getFilesId() {
        return filesId;
    }
/**
 * Writes the same filesId field as setFilesId, so data named either fileId or filesId ends up in
 * one place.
 */
public void setFileId(String fileId){
        this.filesId = fileId;
    }
    public void setFilesId(String filesId) {
        this.filesId = filesId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTs() {
        return ts;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }


    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    /**
     * A non-null fileType wins over the URL: type 4 with a ".mp4" URL gives false. With fileType
     * null, fileUrl must be non-null and the suffix match is case-sensitive, so "a.MP4" gives
     * false.
     */
    public boolean isVideo(){
        if(fileType==null) {
            return fileUrl.endsWith(".mp4");
        }else {
            // Auto-unboxes the Integer; this is safe here only because the null case was handled
            // above.
            return fileType == 3;
        }
    }
    /**
     * Same rule as isVideo but for type 4 or a ".mp3" suffix; a null fileType with a null fileUrl
     * throws.
     */
    public boolean isAudio(){
        if(fileType==null) {
            return fileUrl.endsWith(".mp3");
        }else {
            return fileType == 4;
        }
    }
}
