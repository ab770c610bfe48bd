package com.obrilix.teapar.entity.teacher;

import java.io.Serializable;

/**
 * The teacher's current course (teacher app only).
 */
public class MobileTeacherCurriculumScheduleDetailed implements Serializable {
}
