/*
 * Splits a dependency graph into levels and reports them, level by level, to a TraverserAction.
 * buildLevels runs one breadth-first pass from each initial node. In each pass, a node joins a
 * level only when all of its incoming nodes are already visited and none of them is in the level
 * being built. visitedNodes is shared by every pass and never cleared, so a node placed by an
 * earlier initial node is not placed again. Subclasses implement traverse and can use buildLevels
 * followed by dispatchLevels.
 */
package com.taobao.android.job.core.graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * 扩展遍历器,增加回调处理
 */
public abstract class Traverser<T, R> {

    /**
     * A list, so each contains check is linear in the number of nodes visited so far.
     */
    private List<Node<T, R>> visitedNodes = new ArrayList<Node<T, R>>();
    protected final DependencyGraph<T, R> graph;

    Traverser(DependencyGraph<T, R> graph) {
        this.graph = graph;
    }

    private void collectLevels(List<List<Node<T, R>>> levels, Node<T, R> initial) {
        Queue<Node<T, R>> queue = new LinkedList<Node<T, R>>();
        queue.offer(initial);

        while (!queue.isEmpty()) {
            List<Node<T, R>> newLevel = new ArrayList<Node<T, R>>();
            int qsize = queue.size();

            for (int i = 0; i < qsize; i++) {
                Node<T, R> current = queue.poll();

                // A skipped node is not marked visited, so another parent can offer it again
                // later.
                if (isVisited(current) || !allVisited(current.getInComingNodes())) {
                    continue;
                }

                // Example: if A and its child B are both polled in the same round, B is held back
                // because its parent A is already in newLevel.
                if (!newLevel.contains(current) && !intersectsAny(newLevel, current.getInComingNodes())) {
                    newLevel.add(current);
                    visitedNodes.add(current);
                }

                for (Node<T, R> outgoing : current.getOutGoingNodes()) {
                    if (outgoing != null && !visitedNodes.contains(outgoing)) {
                        queue.offer(outgoing);
                    }
                }
            }

            // A level is added even when every polled node was skipped, so a level can be empty.
            levels.add(newLevel);
        }
    }

    private boolean isVisited(final Node<T, R> node) {
        return visitedNodes.contains(node);
    }

    private boolean allVisited(final Set<Node<T, R>> nodes) {
        return visitedNodes.containsAll(nodes);
    }

    private boolean intersectsAny(final List<Node<T, R>> nodes1, final Set<Node<T, R>> nodes2) {
        for (Node<T, R> node : nodes2) {
            if (nodes1.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public static <T, R> Traverser<T, R> forGraph(DependencyGraph<T, R> graph) {
        return new DefaultTraverser<T, R>(graph);
    }

    public abstract void traverse(TraverserAction<T, R> action);

    List<List<List<Node<T, R>>>> buildLevels(DependencyGraph<T, R> graph) {
        List<List<List<Node<T, R>>>> iterativeLevels = new ArrayList<List<List<Node<T, R>>>>();
        for (Node<T, R> initial : graph.getInitialNodes()) {
            List<List<Node<T, R>>> levels = new ArrayList<List<Node<T, R>>>();
            collectLevels(levels, initial);
            iterativeLevels.add(levels);
        }
        return iterativeLevels;
    }

    void dispatchLevels(List<List<Node<T, R>>> levels, TraverserAction<T, R> action) {
        // Depth restarts at 0 on each call, one count per list of levels.
        int depth = 0;
        for (List<Node<T, R>> level : levels) {
            action.onNewLevel(depth++);
            for (Node<T, R> node : level) {
                action.onNode(node);
            }
        }
    }
}
