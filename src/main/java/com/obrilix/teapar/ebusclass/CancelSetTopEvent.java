/*
 * Carries one MsgStream, given at construction and replaceable by the setter, to whatever code
 * receives this event object.
 */
package com.obrilix.teapar.ebusclass;

import com.obrilix.teapar.entity.MsgStream;

/**
 * 取消置顶事件
 */

public class CancelSetTopEvent {
   public CancelSetTopEvent(MsgStream msgStream) {
      this.msgStream = msgStream;
   }

   private MsgStream msgStream;

   public MsgStream getMsgStream() {
      return msgStream;
   }

   public void setMsgStream(MsgStream msgStream) {
      this.msgStream = msgStream;
   }
}
