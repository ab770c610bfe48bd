/*
 * Read-only holder of a sign-up plan's id, name and type; it has no setters, so its values are
 * filled from outside the class.
 */
package com.obrilix.homeandschool.bean;

/**
 * A sign-up plan: type 1 course, 2 club.
 */
public class BaoMingPlan {
    private String planId;
    private String planName;
    private int type;

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public int getType() {
        return type;
    }
}
