/*
 * Orders strings case-insensitively by delegating to String.compareToIgnoreCase; a null on either
 * side throws NullPointerException.
 */
package com.obrilix.homeandschool.bean.chat;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {

		return lhs.compareToIgnoreCase(rhs);

	}

}
