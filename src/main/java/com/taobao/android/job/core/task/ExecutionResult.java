/*
 * Holds the outcome of one executed node: its id, result value, status code, message and timing
 * summary. Two results are equal, and hash alike, by id alone. The factories fix the status at
 * creation, and skipped() and failed() can change it afterwards.
 */
package com.taobao.android.job.core.task;

/**
 * 执行的节点结果单元
 */
public final class ExecutionResult<T, R> {

    private final T     id;
    private final R     result;
    private final ExecutionSummary summary;
    // 0 = failed, 1 = skipped, 2 = success
    private int         status = 2;
    private final String      message;

    /**
     * Sets an empty message and takes the status code as given, without checking it.
     */
    public ExecutionResult(T id, R result, int status, ExecutionSummary summary) {
        this(id, result, status, "", summary);
    }

    /**
     * Both summary times are passed as -1.
     */
    public static <T, R> ExecutionResult<T, R> failed(T id, R result, String message) {
        return new ExecutionResult<T, R>(id, result, 0, message, ExecutionSummary.create(-1L, -1L));
    }

    public static <T, R> ExecutionResult<T, R> success(T id, R result, long startTime, long endTime) {
        return new ExecutionResult<T, R>(id, result, 2, "", ExecutionSummary.create(startTime, endTime));
    }

    /**
     * Compares only id, so results with the same id but different status or result are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        final ExecutionResult<T, R> other = (ExecutionResult<T, R>) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    public T getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public R getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public ExecutionSummary getSummary() {
        return summary;
    }

    /**
     * Uses id alone, matching equals; a null id hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public boolean isFailed() {
        return 0 == status;
    }

    public boolean isSkipped() {
        return 1 == status;
    }

    public boolean isSuccess() {
        return 2 == status;
    }

    /**
     * Used to downgrade an existing result in place rather than creating a new one.
     */
    public void skipped() {
        this.status = 1;
    }

    @Override
    public String toString() {
        return "ExecutionResult [id=" + id + ", result=" + result + ", status=" + status + ", message=" + message + "]";
    }

    private ExecutionResult(T id, R result, int status, String message, ExecutionSummary summary){
        this.id = id;
        this.result = result;
        this.status = status;
        this.message = message;
        this.summary = summary;
    }

    public void failed() {
        this.status = 0;
    }
}
