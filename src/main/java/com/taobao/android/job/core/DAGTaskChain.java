package com.taobao.android.job.core;

import com.taobao.android.job.core.graph.DependencyAware;

/**
 * Fluent way to fill a stage's graph with task ids:
 * <pre>
 *   chain.createInitialTask("a").then("b", new String[]{"c", "d"}); // a before b, b before c and d
 *   chain.createTaskPair("a", "e");                                 // a before e
 *   chain.startWith("s");                                           // s before every root so far
 *   chain.endWith("z");                                             // z after every leaf so far
 * </pre>
 */
public class DAGTaskChain<T> {

    private final DependencyAware<T> graph;

    public DAGTaskChain(DependencyAware<T> graph) {
        if (graph == null) {
            throw new IllegalArgumentException("graph must not be null");
        }
        this.graph = graph;
    }

    /**
     * A chain that fills the given stage.
     */
    public DAGTaskChain(DAGStage<T, ?> stage) {
        this(stage.asGraph());
    }

    /**
     * Adds a task with no dependency; further tasks can follow it through the returned link.
     */
    public TaskLink<T> createInitialTask(T task) {
        graph.addIndependent(task);
        return new TaskLink<T>(graph, task);
    }

    /**
     * Starts a link at a task (adding it if absent) without making it a root on purpose.
     */
    public TaskLink<T> beginWith(T task) {
        graph.addIndependent(task);
        return new TaskLink<T>(graph, task);
    }

    /**
     * first must end before after starts.
     */
    public DAGTaskChain<T> createTaskPair(T first, T after) {
        graph.addDependency(first, after);
        return this;
    }

    /**
     * The task runs before every task that has no dependency yet.
     */
    public DAGTaskChain<T> startWith(T task) {
        graph.addAsDependencyToAllInitialNodes(task);
        return this;
    }

    /**
     * The task runs after every task that nothing depends on yet.
     */
    public DAGTaskChain<T> endWith(T task) {
        graph.addAsDependentOnAllLeafNodes(task);
        return this;
    }

    /**
     * A position in the chain: the tasks given to {@link #then} run after it.
     */
    public static final class TaskLink<T> {
        private final DependencyAware<T> graph;
        private final T current;

        TaskLink(DependencyAware<T> graph, T current) {
            this.graph = graph;
            this.current = current;
        }

        /**
         * next runs after the current task, and each of the following tasks after next. Returns
         * the link at next.
         */
        @SafeVarargs
        public final TaskLink<T> then(T next, T... following) {
            graph.addDependency(current, next);
            if (following != null) {
                for (T task : following) {
                    graph.addDependency(next, task);
                }
            }
            return new TaskLink<T>(graph, next);
        }

        public T getTask() {
            return current;
        }
    }
}
