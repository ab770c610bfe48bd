/*
 * Regex patterns for strings shaped like a@b/tail: fromJson needs a tail wrapped in braces, and
 * fromNoJson needs a tail without braces.
 */
package com.obrilix.teapar.talk;

public class RegUtils {

	/**
	 * 数据里面的消息后面会是json对象
	 */
	public static final String fromJson = ".+@.+/\\{.+\\}";
	public static final String fromNoJson = ".+@.+/[^\\{\\}]+";
	public static String jsonFormat = "^\\{.+\\}$";
}
