/*
 * Stores task ids as Nodes in an insertion-ordered map keyed by id, so ids rely on equals and
 * hashCode. Each edge is kept on both ends, as an outgoing and an incoming link. Every public
 * method holds the graph's lock, and the bulk helpers call addDependency under that same lock. The
 * collection queries return fresh copies that callers may iterate without the lock.
 */
package com.taobao.android.job.core.graph;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph of task ids. Nodes are kept in insertion order. An edge that would close a
 * cycle is dropped (and logged), so the graph stays acyclic.
 */
public final class DependencyGraph<T, R> implements DependencyAware<T> {

    private static final String TAG = "DAGGraph";

    private final Map<T, Node<T, R>> nodes = new LinkedHashMap<T, Node<T, R>>();

    @Override
    public synchronized void addIndependent(T nodeValue) {
        addOrGet(nodeValue);
    }

    @Override
    public synchronized void addDependency(T evalFirstValue, T evalAfterValue) {
        if (evalFirstValue == null || evalAfterValue == null) {
            throw new IllegalArgumentException("node value must not be null");
        }
        if (evalFirstValue.equals(evalAfterValue)) {
            throw new IllegalArgumentException("a task can not depend on itself: " + evalFirstValue);
        }
        Node<T, R> first = addOrGet(evalFirstValue);
        Node<T, R> after = addOrGet(evalAfterValue);
        // Adding an existing edge again changes nothing.
        if (first.getOutGoingNodes().contains(after)) {
            return;
        }
        // If first is already reachable from after, the new edge would close a loop. With a -> b
        // present, addDependency(b, a) checks reaches(a, b), which is true, and the edge is
        // refused.
        if (reaches(after, first)) {
            // The edge would make both tasks wait for each other: it is dropped and reported, so
            // the graph stays runnable.
            Log.w(TAG, "cycle refused: " + evalAfterValue + " already runs before " + evalFirstValue);
            return;
        }
        // Both ends are updated together, so getInitialNodes and getLeafNodes, which read opposite
        // sides, stay consistent.
        first.addOutGoingNode(after);
        after.addInComingNode(first);
    }

    @Override
    public synchronized void addAsDependentOnAllLeafNodes(T nodeValue) {
        // Leaves are taken before the node is added, so a newly created node is not among them,
        // and an existing node that is itself a leaf is skipped below. With leaves c and d,
        // endWith(z) adds c -> z and d -> z.
        List<Node<T, R>> leaves = new ArrayList<Node<T, R>>(getLeafNodes());
        addOrGet(nodeValue);
        for (Node<T, R> leaf : leaves) {
            if (!equal(leaf.getValue(), nodeValue)) {
                addDependency(leaf.getValue(), nodeValue);
            }
        }
    }

    @Override
    public synchronized void addAsDependencyToAllInitialNodes(T nodeValue) {
        // Roots are captured first in the same way. With roots a and e, startWith(s) adds s -> a
        // and s -> e, and addDependency drops any edge that would close a loop.
        List<Node<T, R>> roots = new ArrayList<Node<T, R>>(getInitialNodes());
        addOrGet(nodeValue);
        for (Node<T, R> root : roots) {
            if (!equal(root.getValue(), nodeValue)) {
                addDependency(nodeValue, root.getValue());
            }
        }
    }

    /**
     * Nodes with no incoming edge, in insertion order.
     */
    public synchronized Set<Node<T, R>> getInitialNodes() {
        Set<Node<T, R>> result = new LinkedHashSet<Node<T, R>>();
        for (Node<T, R> node : nodes.values()) {
            if (node.getInComingNodes().isEmpty()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Nodes with no outgoing edge, in insertion order.
     */
    public synchronized Set<Node<T, R>> getLeafNodes() {
        Set<Node<T, R>> result = new LinkedHashSet<Node<T, R>>();
        for (Node<T, R> node : nodes.values()) {
            if (node.getOutGoingNodes().isEmpty()) {
                result.add(node);
            }
        }
        return result;
    }

    public synchronized Collection<Node<T, R>> allNodes() {
        // A copy, so run() and traversals can iterate while other threads add nodes.
        return new ArrayList<Node<T, R>>(nodes.values());
    }

    public synchronized Node<T, R> get(T value) {
        return nodes.get(value);
    }

    public synchronized int size() {
        return nodes.size();
    }

    public synchronized boolean isEmpty() {
        return nodes.isEmpty();
    }

    /**
     * Not synchronized itself; every caller already holds the graph's lock.
     */
    private Node<T, R> addOrGet(T value) {
        Node<T, R> node = nodes.get(value);
        if (node == null) {
            node = new Node<T, R>(value);
            nodes.put(value, node);
        }
        return node;
    }

    /**
     * Whether target can be reached from start along outgoing edges.
     */
    private boolean reaches(Node<T, R> start, Node<T, R> target) {
        List<Node<T, R>> stack = new ArrayList<Node<T, R>>();
        Set<Node<T, R>> seen = new HashSet<Node<T, R>>();
        stack.add(start);
        while (!stack.isEmpty()) {
            // Iterative depth-first search; the seen set expands each node once, so shared
            // descendants are not walked again.
            Node<T, R> node = stack.remove(stack.size() - 1);
            if (node.equals(target)) {
                return true;
            }
            if (seen.add(node)) {
                stack.addAll(node.getOutGoingNodes());
            }
        }
        return false;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        for (Node<T, R> node : nodes.values()) {
            builder.append(node.getValue()).append(" -> ").append(node.getOutGoingNodes()).append('\n');
        }
        return builder.toString();
    }
}
