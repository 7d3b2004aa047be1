package com.alibaba.android.search.model.idl.objects;

import java.io.Serializable;

/**
 * Common part of a pushed intimacy entry (a contact or a group ranked for search): its
 * intimacy score and when it was last changed (ms), stored in tb_user_intimacy and
 * tb_group_intimacy.
 */
public class BaseIntimacyPushObject implements Serializable {

    private static final long serialVersionUID = 2214598812785436771L;

    /** Highest intimacy score an entry may hold; larger pushed scores are capped to it. */
    public static final double MAX_SCORE = 1.0d;

    public double score;
    public long modifidTime;
}
