// Stand-in for com.ixlalin.batter: an insertion-ordered map (index letter -> row of its section title).
package com.ixlalin.batter.view.listview.listviewfilter;

import java.util.LinkedHashMap;

public class ListHashMap<K, V> extends LinkedHashMap<K, V> {
}
