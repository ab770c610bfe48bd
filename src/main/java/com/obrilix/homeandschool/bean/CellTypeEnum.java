/*
 * Declares three constants, STRING, DIGIT and LABLE, with no extra fields.
 */
package com.obrilix.homeandschool.bean;

public enum CellTypeEnum {
	STRING,DIGIT,LABLE
}
