/*
 * Declares three abstract operations in the shape Kotlin suspend functions take from Java: a
 * trailing Continuation and an Object result. Subclasses supply the actual queries.
 */
package com.mineza.core.db.dao.xapi;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.List;

public abstract class GroupMemberActorJoinDao {
    public abstract Object upsert(List members, Continuation<? super Unit> cont);

    public abstract Object insertIgnore(List members,
                                        Continuation<? super Unit> cont);

    public abstract Object deleteByGroupAndActor(long groupUid, long actorUid, long lct,
                                                 Continuation<? super Unit> cont);


}
