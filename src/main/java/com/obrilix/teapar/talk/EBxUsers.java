/*
 * EventBus payload with the user ids of added and removed friends.
 */
package com.obrilix.teapar.talk;

import java.util.List;

/**
 * EventBus对象
 */
public class EBxUsers {
    public List<String> addUserIds;
    public List<String> removeUserIds;

}
