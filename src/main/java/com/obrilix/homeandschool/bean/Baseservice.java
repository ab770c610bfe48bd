/*
 * Holds a status code and a message text, messge, with plain accessors; status reads 0 until set.
 */
package com.obrilix.homeandschool.bean;

public class Baseservice {
	private String messge;

	private int status;

	public String getMessge() {
		return messge;
	}

	public void setMessge(String messge) {
		this.messge = messge;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
