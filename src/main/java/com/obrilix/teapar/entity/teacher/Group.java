package com.obrilix.teapar.entity.teacher;

import com.obrilix.teapar.entity.Student;

import java.io.Serializable;
import java.util.List;

/**
 * A group of students whose point is the sum of its members' points (teacher app).
 */
public class Group implements Serializable {
    private List<Student> students;
    private int point;

    public void recalPoint() {
        int sum = 0;
        if (students != null) {
            for (Student s : students) {
                sum += s.getPoint();
            }
        }
        point = sum;
    }
}
