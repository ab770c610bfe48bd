// Stand-in for com.ixlalin.batter: told when a WheelView's current item changes.
package com.ixlalin.batter.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
