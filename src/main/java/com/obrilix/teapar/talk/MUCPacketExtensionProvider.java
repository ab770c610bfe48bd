package com.obrilix.teapar.talk;

import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider to process raw MUC XML packets and turns them
 * into objects to make it easier to work with MUC
 */
public abstract class MUCPacketExtensionProvider implements IQProvider {

    /**
     * Each room element is passed to onGetMUCInfo as it is parsed. The method itself always
     * returns null.
     */
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        boolean done = false;
        int eventType;
        String elementName;
        while (!done) {
            eventType = parser.getEventType();
            elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("room".equals(elementName)) {
                    // Attributes must be read before nextText, which moves the parser past the
                    // room element.
                    String account = parser.getAttributeValue("", "account");
                    String nickname = parser.getAttributeValue("", "nickname");
                    String room = parser.nextText();
                    final MUCInfo mucInfo = new MUCInfo();
                    mucInfo.setAccount(account);
                    mucInfo.setRoom(room);
                    mucInfo.setNickname(nickname);
                    LogUtils.i("account is " + account + " and room is " + room);
                    onGetMUCInfo(mucInfo);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("muc".equals(elementName)) {
                    done = true;
                }
            }
            // Stay on the closing muc tag once it is reached
            if (!done) {
                parser.next();
            }
        }
        return null;
    }
    
    protected abstract void onGetMUCInfo(MUCInfo mucInfo);
}
