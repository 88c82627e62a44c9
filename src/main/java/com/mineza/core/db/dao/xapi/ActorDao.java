package com.mineza.core.db.dao.xapi;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.mineza.lib.db.entities.xapi.ActorEntity;

import composites.ActorUidEtagLct;

import java.util.List;

/**
 * Methods take a Continuation and return Object because each is a Kotlin suspend function. The
 * returned Object is either its result or a suspension marker.
 */
public abstract class ActorDao {
    /**
     * Get the actorUid, actorEtag and actorLct for the given actor uids.
     *
     * @param actorUids list of actorUids to find etags and lcts for
     * @return list of ActorUidEtagLct objects.
     */
    public abstract Object findEtagLctByUids(List<Long> actorUids, Continuation<? super List<ActorUidEtagLct>> cont);

    public abstract Object insertIgnore(List<ActorEntity> actorEntities, Continuation<? super Unit> cont);

    public abstract Object upsert(List<ActorEntity> actorEntities, Continuation<? super Unit> cont);

    public abstract Object updateName(long actorUid, String actorName, long actorLct,
                                      Continuation<? super Unit> cont);

}
