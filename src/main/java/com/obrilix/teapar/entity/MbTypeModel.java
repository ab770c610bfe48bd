package com.obrilix.teapar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A static type option (getStaticTypeModels); twoMeans holds the second level, null for one-level types.
 */
public class MbTypeModel implements Serializable {
    private String typeId;
    private String title;
    private String typeDescribe;
    /**
     * The same type nested gives the two levels of options.
     */
    private List<MbTypeModel> twoMeans;

    public String getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDescribe() {
        return typeDescribe;
    }

    /**
     * Null for one-level types, so test it before iterating.
     */
    public List<MbTypeModel> getTwoMeans() {
        return twoMeans;
    }
}
