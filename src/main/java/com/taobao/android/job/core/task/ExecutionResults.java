/*
 * Collects ExecutionResult entries in insertion order and answers simple questions about them.
 * getAll returns a copy, so callers cannot change the internal list through it.
 */
package com.taobao.android.job.core.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 执行结果集合
 */
public final class ExecutionResults<T, R> {

    private List<ExecutionResult<T, R>> results = new ArrayList<ExecutionResult<T, R>>();

    public void add(ExecutionResult<T, R> result) {
        results.add(result);
    }

    public void addAll(Collection<ExecutionResult<T, R>> executionResults) {
        results.addAll(executionResults);
    }

    /**
     * Stops at the first skipped entry and returns false when the list is empty.
     */
    public boolean anySkipped() {
        boolean skipped = false;
        for (ExecutionResult<T, R> result : results) {
            if (result.isSkipped()) {
                skipped = true;
                break;
            }
        }
        return skipped;
    }

    public List<ExecutionResult<T, R>> getAll() {
        return new ArrayList<ExecutionResult<T, R>>(results);
    }

    /**
     * Returns null, not an exception, when nothing has been added.
     */
    public ExecutionResult<T, R> getFirst() {
        if (results.isEmpty()) {
            return null;
        }
        return results.iterator().next();
    }

    public boolean hasAnyResult() {
        return !results.isEmpty();
    }

    @Override
    public String toString() {
        return results.toString();
    }
}
