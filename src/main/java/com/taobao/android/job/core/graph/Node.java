/*
 * Holds one vertex of a dependency graph: its value, the nodes on either side of it, and the
 * outcome of running it (result, summary and a status code). Equality and hash come only from the
 * value, so the edge sets drop a second node whose value is equal. The status leaves not-run
 * through succeeded, errored or skipped. reset returns it to not-run without clearing the result
 * or the summary.
 */
package com.taobao.android.job.core.graph;

import com.taobao.android.job.core.task.ExecutionSummary;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One task of a graph, with the tasks it waits for (incoming) and those waiting for it
 * (outgoing). Equality is by value.
 */
public final class Node<T, R> {

    private final T value;
    /**
     * Insertion-ordered, so a walk over the edges sees neighbours in the order they were added; a
     * re-add by equal value changes nothing.
     */
    private final Set<Node<T, R>> inComingEdges = new LinkedHashSet<Node<T, R>>();
    private final Set<Node<T, R>> outGoingEdges = new LinkedHashSet<Node<T, R>>();

    private R result;
    private ExecutionSummary summary;
    // 0 = not run, 1 = success, 2 = failed, 3 = skipped
    private int status;

    public Node(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void addInComingNode(Node<T, R> node) {
        inComingEdges.add(node);
    }

    public void addOutGoingNode(Node<T, R> node) {
        outGoingEdges.add(node);
    }

    public Set<Node<T, R>> getInComingNodes() {
        return inComingEdges;
    }

    public Set<Node<T, R>> getOutGoingNodes() {
        return outGoingEdges;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    public ExecutionSummary getSummary() {
        return summary;
    }

    public void setSummary(ExecutionSummary summary) {
        this.summary = summary;
    }

    public boolean isNotProcessed() {
        return status == 0;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public boolean isErrored() {
        return status == 2;
    }

    public boolean isSkipped() {
        return status == 3;
    }

    public void succeeded() {
        status = 1;
    }

    public void errored() {
        status = 2;
    }

    public void skipped() {
        status = 3;
    }

    /**
     * Back to "not run", so a recovery can run it again.
     */
    public void reset() {
        // Only the status is cleared; the result and summary of the earlier run stay until they
        // are set again.
        status = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Node)) {
            return false;
        }
        // Compares values only, ignoring type arguments, edges and status, so two separate nodes
        // for the same value are equal.
        Object other = ((Node<?, ?>) obj).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which matches equals treating two null values as equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
