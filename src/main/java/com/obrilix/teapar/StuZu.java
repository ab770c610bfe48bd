package com.obrilix.teapar;

import com.obrilix.teapar.entity.Evaluation;

/**
 * A student or a group of students that collects appraisal points.
 */
public interface StuZu {
    String getName();

    /**
     * The student's or the group's id, depending on the implementation.
     */
    String getId();

    void changePoint(Evaluation point);

    /**
     * The points collected so far.
     */
    int getPoint();
}
