// Stand-in for com.ixlalin.batter: a list item that can be grouped by the first letter of its spelling.
package com.ixlalin.batter.view.listview.listviewfilter;

public interface IAutoConvertLetter {
    String getFirstLetter();

    void setFirstLetter(String firstLetter);

    boolean isTitleType();

    void setTitleType(boolean titleType);

    String getFullLetter();
}
