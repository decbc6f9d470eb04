/*
 * Wraps one Task made with the source and completes it with a result, an error or a cancellation,
 * throwing IllegalStateException whenever the task's matching trySet call returns false.
 */
package com.parse.boltsinternal;

/** The producer side of a Task: completes it once. */
public class TaskCompletionSource<TResult> {
    /**
     * The task is created once per source, so every getTask call returns this same instance.
     */
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!task.trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    public void setCancelled() {
        if (!task.trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }
}
