// Stand-in for com.ixlalin.batter: sorts items by spelling and inserts one title row per first letter ("#" last).
package com.ixlalin.batter.view.listview.listviewfilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConvertData {

    static String letterOf(IAutoConvertLetter item) {
        String l = item.getFirstLetter();
        l = l == null || l.isEmpty() ? "#" : l.substring(0, 1).toUpperCase();
        return l.charAt(0) >= 'A' && l.charAt(0) <= 'Z' ? l : "#";
    }

    /** Returns a new list of src's items (titles dropped) sorted, with a title row (made from cls) before each letter; letters gets letter -> title row index. */
    public static <T extends IAutoConvertLetter> List<T> convert(List<T> src, ListHashMap<String, Integer> letters, Class<T> cls) {
        List<T> items = new ArrayList<T>();
        if (src != null) {
            for (T t : src) {
                if (t != null && !t.isTitleType()) {
                    items.add(t);
                }
            }
        }
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String la = letterOf(a), lb = letterOf(b);
                if (!la.equals(lb)) {
                    return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
                }
                String fa = a.getFullLetter() == null ? "" : a.getFullLetter();
                String fb = b.getFullLetter() == null ? "" : b.getFullLetter();
                return fa.compareToIgnoreCase(fb);
            }
        });
        List<T> out = new ArrayList<T>();
        String last = null;
        for (T t : items) {
            String l = letterOf(t);
            if (!l.equals(last)) {
                try {
                    T title = cls.getDeclaredConstructor().newInstance();
                    title.setTitleType(true);
                    title.setFirstLetter(l);
                    letters.put(l, out.size());
                    out.add(title);
                } catch (Exception e) {
                    throw new IllegalArgumentException(cls + " needs a public no-argument constructor", e);
                }
                last = l;
            }
            out.add(t);
        }
        return out;
    }
}
