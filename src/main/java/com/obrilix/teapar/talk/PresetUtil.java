package com.obrilix.teapar.talk;

import android.content.res.Resources;
import android.text.TextUtils;

import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.UserCore;

/**
 * The short role or status text shown beside a contact.
 */
public class PresetUtil {

	private final Resources resources;

	public PresetUtil(Resources resources) {
		this.resources = resources;
	}

	/**
	 * The contact's own description (for example whose parent), else the name of its role; never
	 * null.
	 */
	public String getMarkDesc(UserCore u) {
		if (u == null) {
			return "";
		}
		if (!TextUtils.isEmpty(u.getDescription())) {
			return u.getDescription();
		}
		String desc = MobilePerson.getUserTypeDesc(resources, u.getUserType());
		return desc == null ? "" : desc;
	}
}
