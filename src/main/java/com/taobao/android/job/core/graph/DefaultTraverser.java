package com.taobao.android.job.core.graph;

import java.util.List;

/**
 * Walks the graph level by level, one walk per root.
 */
final class DefaultTraverser<T, R> extends Traverser<T, R> {

    DefaultTraverser(DependencyGraph<T, R> graph) {
        super(graph);
    }

    @Override
    public void traverse(TraverserAction<T, R> action) {
        for (List<List<Node<T, R>>> levels : buildLevels(graph)) {
            dispatchLevels(levels, action);
        }
    }
}
