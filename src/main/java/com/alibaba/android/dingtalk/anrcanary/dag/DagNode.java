package com.alibaba.android.dingtalk.anrcanary.dag;

import java.util.List;

/**
 * A node of the wait graph: edges go from getFromKey() to every key of getToKeyList(); for a
 * thread, from the lock it waits on to the locks it holds. A null from-key adds no edge.
 */
public interface DagNode<KEY, EXTRA> {

    KEY getFromKey();

    List<KEY> getToKeyList();

    EXTRA getExtra();
}
