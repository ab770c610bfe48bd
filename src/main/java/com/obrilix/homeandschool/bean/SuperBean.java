/*
 * Generic response wrapper that adds a typed result to the fields inherited from Baseservice.
 */
package com.obrilix.homeandschool.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SuperBean<T> extends Baseservice {
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }


    /**
     * TypeToken keeps the String type argument for Gson. Any parse exception is printed and null
     * is returned, as it is for null input, so callers must check for null.
     */
    public static SuperBean<String> getStringBean(String result) {
        SuperBean<String> objects = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<SuperBean<String>>() {
            }.getType();
            objects = gson.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

}
