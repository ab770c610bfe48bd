/*
 * Holds one homework entry: its text, a sound recording's length and URL, a list of pictures, an
 * estimated time in minutes and a type string. The fields are plain and unchecked.
 */
package com.obrilix.teapar.entity;

import com.cloud.common.entity.MediaResource;

import java.util.List;

/**
 * Describe:作业内容表
 */
public class HomeWorkContentIItem {



    private String homeworkcontent;//作业内容
    /**
     * Ints default to 0, so an entry with no recording or estimate reads as length 0 and time 0
     * rather than null.
     */
    private int soundRecordLength;//录音时间
    private String soundRecordUrl;//录音Url
    private List<MediaResource> pics;//图片列表
    private int estimateTime;//作业预计时间(分钟)
    private String typeHomeworks;//作业类型



    public String getHomeworkcontent() {
        return homeworkcontent;
    }

    public void setHomeworkcontent(String homeworkcontent) {
        this.homeworkcontent = homeworkcontent;
    }

    public int getSoundRecordLength() {
        return soundRecordLength;
    }

    public void setSoundRecordLength(int soundRecordLength) {
        this.soundRecordLength = soundRecordLength;
    }

    public String getSoundRecordUrl() {
        return soundRecordUrl;
    }

    public void setSoundRecordUrl(String soundRecordUrl) {
        this.soundRecordUrl = soundRecordUrl;
    }

    /**
     * Returns the stored list itself, so adding or removing pictures through it changes this
     * entry.
     */
    public List<MediaResource> getPics() {
        return pics;
    }

    public void setPics(List<MediaResource> pics) {
        this.pics = pics;
    }

    public int getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(int estimateTime) {
        this.estimateTime = estimateTime;
    }

    public String getTypeHomeworks() {
        return typeHomeworks;
    }

    public void setTypeHomeworks(String typeHomeworks) {
        this.typeHomeworks = typeHomeworks;
    }
}
