/*
 * Serializable student record that adds no fields or behaviour of its own to MobileStudentRecordP.
 */
package com.obrilix.homeandschool.bean;

import com.obrilix.teapar.entity.MobileStudentRecordP;

import java.io.Serializable;

public class MobileStudentRecord extends MobileStudentRecordP implements Serializable {
}
