/*
 * A map from keys to lists: put(key, child) appends to that key's list and creates the list when
 * the key is missing or maps to null.
 */
package com.obrilix.homeandschool.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapList<T> extends HashMap<String, List<T>> {

    public void put(String key, T child) {
        if (!containsKey(key)) {
            // The argument is a list rather than T, so this resolves to HashMap's put and does not
            // recurse.
            put(key, new ArrayList<T>());
        }
        if (get(key) == null) {
            put(key, new ArrayList<T>());
        }
        get(key).add(child);
    }
}
