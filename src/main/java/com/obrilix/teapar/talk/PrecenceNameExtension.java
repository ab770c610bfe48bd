package com.obrilix.teapar.talk;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The sender's name JSON (NameDescJson) on a subscription presence: {@code <name xmlns="...">json</name>}.
 */
public class PrecenceNameExtension implements PacketExtension {

	public static final String defaultNS = "faner:presence:name";
	private final String elementName;
	public String nameV;

	public PrecenceNameExtension(String elementName, String value) {
		this.elementName = elementName;
		this.nameV = value;
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return defaultNS;
	}

	@Override
	public CharSequence toXML() {
		return "<" + elementName + " xmlns=\"" + defaultNS + "\">" + StringUtils.escapeForXML(nameV) + "</" + elementName + ">";
	}

	public static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			return new PrecenceNameExtension(parser.getName(), parser.nextText());
		}
	}
}
