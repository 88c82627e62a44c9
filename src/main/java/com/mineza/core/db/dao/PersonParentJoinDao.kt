package com.mineza.core.db.dao

import com.mineza.lib.db.entities.PersonParentJoin

abstract class PersonParentJoinDao {

    abstract suspend fun insert(entity: PersonParentJoin)

    abstract suspend fun insertList(list: List<PersonParentJoin>)

    abstract suspend fun update(entity: PersonParentJoin)
}
