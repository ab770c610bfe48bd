package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * Base of the rows kept with xUtils: the auto-increment primary key "id" (0 = not saved yet).
 * Not @Expose: chat bodies are serialized with the expose Gson.
 */
public abstract class EntityBase implements Serializable {
    /**
     * Not transient, so Java serialization carries it with the rest of the row.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
