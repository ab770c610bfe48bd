package com.obrilix.teapar.entity.teacher;

import java.io.Serializable;

/**
 * A teacher's class (teacher app only).
 */
public class ClassBean implements Serializable {
}
