package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * The user's chat account; JID is the user part, without the host.
 */
public class IMAccount implements Serializable {
    /**
     * Gson maps the JSON key "JID" to this field by its exact name.
     */
    private String JID;

    public String getJID() {
        return JID;
    }
}
