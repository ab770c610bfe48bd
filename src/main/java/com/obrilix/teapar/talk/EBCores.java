/*
 * EventBus payload carrying the full contact list. ContactFragment treats null as empty.
 */
package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.UserCore;

import java.util.List;

/**
 * Eventbus对象
 */
public class EBCores {
    public List<UserCore> coreList;
}
