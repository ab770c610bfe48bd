package com.obrilix.teapar.entity.teacher;

import java.io.Serializable;

/**
 * A group of students (teacher app). The parent app gives a group no members, so there is no point to sum.
 */
public class Group implements Serializable {
    public void recalPoint() {
    }
}
