package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.MsgStream;

/**
 * What tapping a notification tells the server.
 */
public class MsgStreamConst {

	/**
	 * A tapped notice is marked read.
	 */
	public static String doActionOnClick(MsgStream ms) {
		return "readed";
	}
}
