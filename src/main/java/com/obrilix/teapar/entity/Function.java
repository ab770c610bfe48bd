package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * A menu function the school grants (SLIDE_FUNCTION_URL). A link starting with "http" is a web page.
 */
public class Function implements Serializable {
    /**
     * Every field comes from JSON. Without setters, an instance is read-only after parsing.
     */
    private String functionId;
    private String functionCode;
    private String functionName;
    private String functionIco;
    private String functionLink;

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getFunctionIco() {
        return functionIco;
    }

    public String getFunctionLink() {
        // Null when the JSON lacks it, so test it before checking for "http".
        return functionLink;
    }
}
