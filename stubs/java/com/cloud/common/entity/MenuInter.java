// Stand-in for com.cloud.common (in-house utility library): an entry of a function menu (name, icon, text color).
package com.cloud.common.entity;

public interface MenuInter {
    String getName();

    String getIconUrl();

    String getTextColor();

    boolean showComingSoon();
}
