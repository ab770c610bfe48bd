// Stand-in for com.ixlalin.batter (utils.MyRequestParams): xUtils upload parameters that put several files under one field name.
package com.ixlalin.batter.utils;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

public class MyRequestParams extends RequestParams {
    private final String fileFieldName;

    public MyRequestParams(String charset, String fileFieldName) {
        super(charset == null ? "UTF-8" : charset);
        this.fileFieldName = fileFieldName;
    }

    /** Adds each file as its own part under the same field name, in list order. */
    public void myAddBodyParameter(List<File> files) {
        for (File f : files) addBodyParameter(fileFieldName, f);
    }
}
