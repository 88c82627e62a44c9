package com.mineza.core.db.dao;

import Ed.d_2;

import N2.E_2;

import com.mineza.lib.db.entities.PersonPasskey;

import ee.g_2;

public abstract class PersonPasskeyDao {

    /**
     * Active means isRevoked is 0 in the implementing queries.
     */
    public abstract g_2 getActivePasskeysFlow(long personUid);

    public abstract Object insertPasskey(PersonPasskey personPasskey,
                                  d_2 cont);

    /**
     * Revoking sets a flag on the row rather than deleting it.
     */
    public abstract Object revokePasskey(long passkeyUid, d_2 cont);


    public abstract E_2 getActivePasskeysFactory(long personUid);
}
