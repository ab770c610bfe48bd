package com.obrilix.teapar.entity;

import java.util.List;
import java.util.Map;

/**
 * Holds one student's score statistics: how often points were added or deducted, the summed values
 * of each, and the individual records grouped by a string key. Values are stored exactly as set,
 * so the counts and sums are not computed from appraiseMap. The two string constants are the key
 * names this class defines.
 */
public class StudentReport {
    /**
     * Two key strings defined alongside appraiseMap, whose keys are Strings.
     */
    public static final String keyUp= "appraiseUp";
    public static final String keyDown = "appraiseDown";

    /*学生统计*/
    /*加分情况：次数*/
    private int appraiseNumUp;
    /*减分情况：次数*/
    private int appraiseNumDown;
    /** 减分总值 */
    private int appraiseIntegralSumDown;
    /** 加分总值 */
    private int appraiseIntegralSumUp;
    /**
     * The student these statistics belong to, stored as given.
     */
    private Student student;
    /**
     * Stays null until setAppraiseMap is called, so readers must handle a missing map as well as
     * missing keys.
     */
    private Map<String, List<AppraiseInfo>> appraiseMap;/*加减分记录*/

    public int getAppraiseNumUp() {
        return appraiseNumUp;
    }

    public void setAppraiseNumUp(int appraiseNumUp) {
        this.appraiseNumUp = appraiseNumUp;
    }

    public int getAppraiseNumDown() {
        return appraiseNumDown;
    }

    public void setAppraiseNumDown(int appraiseNumDown) {
        this.appraiseNumDown = appraiseNumDown;
    }

    public int getAppraiseIntegralSumDown() {
        return appraiseIntegralSumDown;
    }

    public void setAppraiseIntegralSumDown(int appraiseIntegralSumDown) {
        this.appraiseIntegralSumDown = appraiseIntegralSumDown;
    }

    public int getAppraiseIntegralSumUp() {
        return appraiseIntegralSumUp;
    }

    public void setAppraiseIntegralSumUp(int appraiseIntegralSumUp) {
        this.appraiseIntegralSumUp = appraiseIntegralSumUp;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public Map<String, List<AppraiseInfo>> getAppraiseMap() {
        return appraiseMap;
    }

    public void setAppraiseMap(Map<String, List<AppraiseInfo>> appraiseMap) {
        this.appraiseMap = appraiseMap;
    }
}
