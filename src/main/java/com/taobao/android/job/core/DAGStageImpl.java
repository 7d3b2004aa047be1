/*
 * Runs a dependency graph of task ids as a topological sweep on the caller's thread. run() counts
 * each pending node's unfinished dependencies and keeps nodes whose count is zero in a ready
 * deque. It runs those nodes inline or submits them to the scheduler and waits on a queue of
 * finished nodes. Failures and skips go into the returned results, and under TERMINATING a failed
 * node's dependents are marked skipped. Per-node timing lands on each node and the stage timing in
 * lastSummary, which print() reads; recoverExecution() resets failed and skipped nodes and sweeps
 * again.
 */
package com.taobao.android.job.core;

import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.taobao.android.job.core.graph.DependencyAware;
import com.taobao.android.job.core.graph.DependencyGraph;
import com.taobao.android.job.core.graph.Node;
import com.taobao.android.job.core.graph.Traverser;
import com.taobao.android.job.core.graph.TraverserAction;
import com.taobao.android.job.core.task.ExecutionResult;
import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;
import com.taobao.android.job.core.task.Task;
import com.taobao.android.job.core.task.TaskFactory;
import com.taobao.android.job.core.task.TaskProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A stage: a graph of task ids run in dependency order. Running happens on the calling thread,
 * which runs the tasks that must run immediately itself, hands the others to the scheduler's
 * pool, and returns once every task has ended.
 */
final class DAGStageImpl<T, R> extends DAGStage<T, R> {

    private static final String TAG = "DAGStage";

    private final String name;
    private final TaskScheduler<T, R> scheduler;
    private final TaskDeffer<T, R> taskDeffer;
    private final TaskProvider<T, R> provider;
    private final TaskFactory<T, R> taskFactory;
    private final DependencyGraph<T, R> graph = new DependencyGraph<T, R>();

    /**
     * Summary of the most recent run, shown by print(StringBuilder); it is null until a run has
     * happened.
     */
    private ExecutionSummary lastSummary;

    DAGStageImpl(String name, TaskScheduler<T, R> scheduler, TaskDeffer<T, R> taskDeffer,
                 TaskProvider<T, R> provider, TaskFactory<T, R> taskFactory) {
        this.name = name;
        this.scheduler = scheduler;
        this.taskDeffer = taskDeffer;
        this.provider = provider;
        this.taskFactory = taskFactory;
    }

    @Override
    Pair<ExecutionResults<T, R>, ExecutionSummary> execute(SchedulePolicy schedulePolicy) {
        return run(schedulePolicy);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void print(TraverserAction<T, R> traverserAction) {
        Traverser.forGraph(graph).traverse(traverserAction);
    }

    @Override
    public Map<T, ExecutionSummary> print(final StringBuilder result) {
        // Output looks like "stage boot <summary>", then "level 0:" and lines such as "  a
        // cost=3ms main FAILED". Only nodes that carry a summary go into the returned map, keyed
        // by id in visit order.
        final Map<T, ExecutionSummary> summaries = new LinkedHashMap<T, ExecutionSummary>();
        result.append("stage ").append(name);
        if (lastSummary != null) {
            result.append(' ').append(lastSummary);
        }
        result.append('\n');
        print(new TraverserAction<T, R>() {
            @Override
            public void onNewLevel(int depth) {
                result.append("level ").append(depth).append(':');
                result.append('\n');
            }

            @Override
            public void onNode(Node<T, R> node) {
                ExecutionSummary summary = node.getSummary();
                result.append("  ").append(node.getValue());
                if (summary != null) {
                    result.append(" cost=").append(summary.cost()).append("ms")
                            .append(summary.isMainThread ? " main" : " worker");
                    summaries.put(node.getValue(), summary);
                }
                if (node.isErrored()) {
                    result.append(" FAILED");
                } else if (node.isSkipped()) {
                    result.append(" SKIPPED");
                }
                result.append('\n');
            }
        });
        return summaries;
    }

    @Override
    public void recoverExecution(SchedulePolicy executePolicy) {
        // Succeeded nodes keep their state, so only the failed and skipped ones count as pending
        // in the next run.
        for (Node<T, R> node : graph.allNodes()) {
            if (node.isErrored() || node.isSkipped()) {
                node.reset();
            }
        }
        run(executePolicy);
    }

    @Override
    protected DependencyAware<T> asGraph() {
        return graph;
    }

    private Pair<ExecutionResults<T, R>, ExecutionSummary> run(SchedulePolicy policy) {
        final long stageStart = SystemClock.uptimeMillis();
        final ExecutionResults<T, R> results = new ExecutionResults<T, R>();
        final List<Node<T, R>> nodes = new ArrayList<Node<T, R>>(graph.allNodes());

        // Number of unfinished dependencies of each node still to run.
        final Map<Node<T, R>, Integer> waiting = new HashMap<Node<T, R>, Integer>();
        final Deque<Node<T, R>> ready = new ArrayDeque<Node<T, R>>();
        int remaining = 0;
        for (Node<T, R> node : nodes) {
            // Nodes processed by an earlier run get no entry in waiting, are not counted in
            // remaining and are not run again.
            if (!node.isNotProcessed()) {
                continue;
            }
            int count = 0;
            for (Node<T, R> in : node.getInComingNodes()) {
                // Only dependencies still pending are counted. For a -> b, a -> c, b -> d, c -> d
                // the counts are a=0, b=1, c=1, d=2, so only a starts ready and d waits for both b
                // and c.
                if (in.isNotProcessed()) {
                    count++;
                }
            }
            waiting.put(node, count);
            remaining++;
            if (count == 0) {
                ready.add(node);
            }
        }

        // Pool threads put each node here when its task ends. Only this thread reads the queue, so
        // the counters below need no locking.
        final BlockingQueue<Node<T, R>> finished = new LinkedBlockingQueue<Node<T, R>>();
        int executed = 0;
        int running = 0;
        while (remaining > 0) {
            while (!ready.isEmpty()) {
                final Node<T, R> node = ready.poll();
                // A node that skipDependents marked under TERMINATING is recorded with code 1 and
                // released. Its dependents still leave the waiting map, and they were marked
                // skipped in the same walk.
                if (node.isSkipped()) {
                    remaining--;
                    results.add(new ExecutionResult<T, R>(node.getValue(), null, 1, ExecutionSummary.create(-1L, -1L)));
                    release(node, ready, waiting);
                    continue;
                }
                final Task<T, R> task = resolve(node.getValue());
                // A missing task, including one whose provider or factory threw, fails the node
                // without running anything.
                if (task == null) {
                    node.errored();
                    remaining--;
                    results.add(ExecutionResult.<T, R>failed(node.getValue(), null, "no task for " + node.getValue()));
                    if (policy == SchedulePolicy.TERMINATING) {
                        skipDependents(node);
                    }
                    release(node, ready, waiting);
                    continue;
                }
                // A deferred task is marked succeeded so its dependents can go ahead, but it adds
                // nothing to executed or to the results.
                if (taskDeffer != null && taskDeffer.defer(task)) {
                    node.succeeded();
                    remaining--;
                    release(node, ready, waiting);
                    continue;
                }
                // Tasks that must run immediately run here on the calling thread before the next
                // ready node is taken, and so does every task when the scheduler has no live pool.
                if (task.shouldRunImmediately() || !scheduler.isAsync()) {
                    runTask(node, task);
                    remaining--;
                    executed += afterRun(node, policy, results);
                    release(node, ready, waiting);
                } else {
                    // Counted before submit. If the pool rejects the work, submit runs it inline,
                    // the node still lands in finished, and take() below returns at once.
                    running++;
                    scheduler.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runTask(node, task);
                            } finally {
                                // This is in finally so that this thread is woken even if running
                                // the task throws.
                                finished.add(node);
                            }
                        }
                    });
                }
            }
            if (remaining == 0) {
                break;
            }
            // Reached when tasks remain but nothing is ready or running; the loop stops instead of
            // blocking forever on take().
            if (running == 0) {
                // Nothing runs and nothing is ready: cannot happen in an acyclic graph.
                Log.e(TAG, "stage " + name + " stalled with " + remaining + " tasks left");
                break;
            }
            Node<T, R> done;
            try {
                done = finished.take();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then returns the results gathered so far.
                Thread.currentThread().interrupt();
                Log.e(TAG, "stage " + name + " interrupted", e);
                break;
            }
            // Finished work is accounted only here, after it comes off the queue, so ready and
            // waiting are touched by one thread.
            running--;
            remaining--;
            executed += afterRun(done, policy, results);
            release(done, ready, waiting);
        }

        ExecutionSummary summary = ExecutionSummary.create(stageStart, SystemClock.uptimeMillis());
        // total counts every node in the graph, including ones processed before this run; executed
        // counts only tasks that ran and succeeded.
        summary.total = nodes.size();
        summary.executed = executed;
        summary.isMainThread = true;
        summary.threadName = Thread.currentThread().getName();
        lastSummary = summary;
        return new Pair<ExecutionResults<T, R>, ExecutionSummary>(results, summary);
    }

    private Task<T, R> resolve(T id) {
        Task<T, R> task = null;
        try {
            // The factory receives the provider's task, which may be null, and its return value is
            // what runs.
            task = provider != null ? provider.provideTask(id) : null;
            if (taskFactory != null) {
                task = taskFactory.newTask(id, task);
            }
        } catch (Throwable t) {
            Log.e(TAG, "providing task " + id + " failed", t);
            task = null;
        }
        return task;
    }

    /**
     * Runs the task on the current thread and records its timing and outcome on the node.
     */
    private void runTask(Node<T, R> node, Task<T, R> task) {
        long start = SystemClock.uptimeMillis();
        boolean ok = false;
        try {
            // The result is stored only when execute() returns; on a throw the node is marked
            // errored and keeps its previous result.
            node.setResult(task.execute());
            ok = true;
        } catch (Throwable t) {
            Log.e(TAG, "task " + node.getValue() + " of stage " + name + " failed", t);
        }
        ExecutionSummary summary = ExecutionSummary.create(start, SystemClock.uptimeMillis());
        summary.total = 1;
        summary.executed = 1;
        summary.threadName = Thread.currentThread().getName();
        // Uses the same test as the dispatch in run() to record whether the task was meant for the
        // stage's calling thread or for the pool.
        summary.isMainThread = task.shouldRunImmediately() || !scheduler.isAsync();
        node.setSummary(summary);
        if (ok) {
            node.succeeded();
        } else {
            node.errored();
        }
    }

    /**
     * Records a failure in the results; returns 1 when the task ran through.
     */
    private int afterRun(Node<T, R> node, SchedulePolicy policy, ExecutionResults<T, R> results) {
        if (node.isSuccess()) {
            return 1;
        }
        ExecutionSummary summary = node.getSummary();
        // Failed tasks are recorded with code 0 and their result. Their timing is the node's
        // summary, or -1/-1 when none was set.
        results.add(new ExecutionResult<T, R>(node.getValue(), node.getResult(), 0,
                summary != null ? summary : ExecutionSummary.create(-1L, -1L)));
        if (policy == SchedulePolicy.TERMINATING) {
            skipDependents(node);
        }
        return 0;
    }

    private void skipDependents(Node<T, R> node) {
        // Walks all transitive dependents. Only nodes still pending are marked and expanded, so
        // finished or already skipped branches stop the walk and no node is marked twice.
        Deque<Node<T, R>> stack = new ArrayDeque<Node<T, R>>(node.getOutGoingNodes());
        while (!stack.isEmpty()) {
            Node<T, R> next = stack.pop();
            if (next.isNotProcessed()) {
                next.skipped();
                stack.addAll(next.getOutGoingNodes());
            }
        }
    }

    /**
     * The node has ended: its dependents with nothing else to wait for become ready.
     */
    private void release(Node<T, R> node, Deque<Node<T, R>> ready, Map<Node<T, R>, Integer> waiting) {
        for (Node<T, R> out : node.getOutGoingNodes()) {
            Integer count = waiting.get(out);
            // Null for a dependent processed before this run started, which needs no release.
            if (count == null) {
                continue;
            }
            // When the count reaches zero, every pending dependency has ended and the node joins
            // the ready deque.
            int left = count - 1;
            waiting.put(out, left);
            if (left == 0) {
                ready.add(out);
            }
        }
    }
}
