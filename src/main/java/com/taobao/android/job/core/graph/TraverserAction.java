package com.taobao.android.job.core.graph;

/**
 * Callback of a level-order walk over a graph.
 */
public interface TraverserAction<T, R> {

    /**
     * A new level starts; depth counts from 0 for each root's walk.
     */
    void onNewLevel(int depth);

    void onNode(Node<T, R> node);
}
