/*
 * Message bean that adds a voice length field, serialized by Gson because it is marked @Expose.
 */
package com.obrilix.teapar.talk;

import com.google.gson.annotations.Expose;

public class VoiceMessageBean extends MessageBean{


    @Expose
    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
