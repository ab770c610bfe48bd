package com.obrilix.teapar.talk;

import com.obrilix.teapar.CloudConst;

/**
 * XMPP ("talk") constants. Host, port and domain come from the setting /server.properties.
 */
public class TC {
    public static String XMPPServerHost = CloudConst.setting("host");
    public static int XMPPServerPort = Integer.parseInt(CloudConst.setting("xmpp.port"));
    /** The XMPP domain: users are userId@XMPPServerName, rooms room@conference.XMPPServerName. */
    public static String XMPPServerName = CloudConst.setting("xmpp.domain");
    /** Port of the chat server's HTTP plugins (presence, ofmessage). */
    public static int XMPPServerPresencePort = 9090;
    public static String CREATE_ACCOUNT_DEFPASSWORD = "123456";
    /** Roster group of added friends. */
    public static String O_DEF_GROUP_NAME = "Friends";
    /** Group-chat JIDs contain this. */
    public static String roomFlag = "@conference";
}
