package com.obrilix.teapar.talk;

/**
 * Implemented by IMService to queue fragment messages and share its executor.
 */
public interface IService {

    void addNorMsg(int unReadMsg);

    void addEMsg(int unReadMsg);

    boolean isContactFragmentOnLine();

    void setTotalMsgCount(int totalMsgCount);

    ServiceExecutor getServiceExecutor();
}
