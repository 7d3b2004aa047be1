/*
 * Serializable holder pairing counts, a visibility value and a relation value with an attached
 * MiniProfileObject.
 */
package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

public class OneBoxObject implements Serializable {

    public static final int RELATION_OA = -1;
    public static final int RELATION_EXTERNAL = 1;
    public static final int SHOW_PULL_ARROW_VISIBILITY = 1;

    public int workCount;
    public int visibility;
    public int relation;
    public MiniProfileObject miniProfile;
}
