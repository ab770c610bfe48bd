// Stand-in for com.ixlalin.batter: a list item that gives the text a search matches against.
package com.ixlalin.batter.view.listview.listviewfilter;

public interface ISerach {
    String getSerachStr();
}
