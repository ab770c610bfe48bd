/*
 * Exposes avatar, name, time and content strings for one displayed item.
 */
package com.obrilix.teapar.entity;

public interface CommentZambiaI {

	public String getAvator();
	public String getName();
	public String getTime();
	public String getContent();
}
