/*
 * Holds one image record: int id and grouupid, plus imagename and imagenurl strings, with plain
 * getters and setters. The ints read 0 until set; the strings read null.
 */
package com.obrilix.homeandschool.bean;

public class ClassImages {
	private int id;
	private int grouupid;
	private String imagename;
	private String imagenurl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGrouupid() {
		return grouupid;
	}

	public void setGrouupid(int grouupid) {
		this.grouupid = grouupid;
	}

	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	public String getImagenurl() {
		return imagenurl;
	}

	public void setImagenurl(String imagenurl) {
		this.imagenurl = imagenurl;
	}

}
