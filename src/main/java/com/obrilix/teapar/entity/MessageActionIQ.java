/*
 * Builds an XMPP IQ that reports an action on a received message. It places userto, receiveId and
 * action, each XML-escaped, inside a messageclick child element.
 */
package com.obrilix.teapar.entity;

import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * @Description Sends notice that a notification has been clicked
 */
public class MessageActionIQ extends IQ {
	String username;
	String resource;
	String serviceName;
	String receiveId;
	String userto;
	String action;

	/**
	 * Mind the argument order: resource comes before username.
	 */
	public MessageActionIQ(String resource, String username,
			String serviceName, String receiveId, String userto, String action) {
		super();
		LogUtils.i("myInfo.....");
		this.username = username;
		this.resource = resource;
		this.serviceName = serviceName;
		this.receiveId = receiveId;
		this.userto = userto;
		this.action = action;
		// An IQ of type set asks the server to apply a change rather than return data.
		setType(Type.SET);
	}

	@Override
	public CharSequence getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<messageclick xmlns=\"");
		sb.append("faner:iq:messageclick");
		sb.append("\"><userto>");
		sb.append(StringUtils.escapeForXML(userto));
		sb.append("</userto><receiveId>");
		sb.append(StringUtils.escapeForXML(receiveId));
		sb.append("</receiveId><action>");
		sb.append(StringUtils.escapeForXML(action));
		sb.append("</action></messageclick>");
		return sb.toString();
	}

	/**
	 * The sender is assembled as username@serviceName/resource from the constructor arguments, not
	 * from any stored from address.
	 */
	@Override
	public String getFrom() {
		return username + '@' + serviceName + '/' + resource;
	}

}
