package com.taobao.android.job.core.graph;

/**
 * Building side of a task graph: which task must end before which.
 */
public interface DependencyAware<T> {

    /**
     * Adds a task with no edges (a root, unless edges are added later).
     */
    void addIndependent(T nodeValue);

    /**
     * evalFirstValue must end before evalAfterValue starts.
     */
    void addDependency(T evalFirstValue, T evalAfterValue);

    /**
     * The task starts only after every task that has no dependent yet.
     */
    void addAsDependentOnAllLeafNodes(T nodeValue);

    /**
     * The task ends before every task that has no dependency yet.
     */
    void addAsDependencyToAllInitialNodes(T nodeValue);
}
