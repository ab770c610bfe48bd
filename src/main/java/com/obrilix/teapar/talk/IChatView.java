/*
 * Contract a chat screen implements so callers can send a chosen picture, read displayed messages,
 * deliver new ones and pass request configs.
 */
package com.obrilix.teapar.talk;

import com.ixlalin.batter.net.RequestConfig;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public interface IChatView {

    void switchInSendChoosePic(String picPath);

    List<Message> getCurShowData();

    //聊天核心数据
    void onGetMessage(List<Message> messages);

    void addRCTag(RequestConfig rc);
}
