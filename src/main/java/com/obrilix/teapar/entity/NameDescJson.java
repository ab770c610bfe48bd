package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

/**
 * A display identity (name, role mark, avatar) as JSON in chat nicknames, account names and presences.
 */
public class NameDescJson {
    @Expose
    private String name;
    @Expose
    private String mark;
    @Expose
    private String headUrl;
    @Expose
    private String preset;

    public NameDescJson() {
    }

    public NameDescJson(String name, String mark, String headUrl) {
        this.name = name;
        this.mark = mark;
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPreset() {
        return preset;
    }
}
