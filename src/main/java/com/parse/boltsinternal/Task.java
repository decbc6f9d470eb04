/*
 * Holds one asynchronous outcome, which trySetResult, trySetError or trySetCancelled can set only
 * once, and queues continuations until that happens. h and k chain work onto a task: they hand an
 * existing error or cancellation straight to a new task, and otherwise register, through
 * whenComplete, a continuation that runs i or c once this task completes. i stores the
 * continuation's return value in a TaskCompletionSource, while c waits for the task the
 * continuation returns and copies its outcome. All state is read and written under one lock, and
 * continuations run outside it on the thread that completes the task.
 */
package com.parse.boltsinternal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: completed with a result, an error, or cancelled.
 * Continuations added before completion run when it completes.
 */
public class Task<TResult> {
    /**
     * Runs work on the calling thread, so a chained continuation runs where the task completes, or
     * at once when the task is already complete.
     */
    private static final Executor IMMEDIATE = Runnable::run;

    private final Object lock = new Object();
    private boolean complete;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    /**
     * Continuations registered before completion; the list is set to null on completion, and
     * nothing is added after that.
     */
    private List<Continuation<?>> continuations = new ArrayList<>();

    Task() {
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    boolean trySetResult(TResult value) {
        return complete(value, null, false);
    }

    boolean trySetError(Exception value) {
        return complete(null, value, false);
    }

    boolean trySetCancelled() {
        return complete(null, null, true);
    }

    private boolean complete(TResult value, Exception failure, boolean cancel) {
        List<Continuation<?>> pending;
        synchronized (lock) {
            // Only the first completion counts; later calls return false and leave the outcome as
            // it was.
            if (complete) {
                return false;
            }
            complete = true;
            cancelled = cancel;
            result = value;
            error = failure;
            lock.notifyAll();
            // The list is taken under the lock and run after the lock is released, so the lock is
            // not held while continuation code runs.
            pending = continuations;
            continuations = null;
        }
        for (Continuation<?> continuation : pending) {
            try {
                continuation.then(this);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** Runs continuation on this task once it completes (at once when already complete). */
    private void whenComplete(Continuation<?> continuation) {
        // Checking complete and adding to the list under the same lock that complete() uses means
        // each continuation is either queued before completion and run there, or run here, but
        // never both.
        boolean now;
        synchronized (lock) {
            now = complete;
            if (!now) {
                continuations.add(continuation);
            }
        }
        if (now) {
            try {
                continuation.then(this);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private <R> Task<R> continueWith(Continuation<R> continuation, boolean resultIsTask) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        // resultIsTask chooses c, which follows the task the continuation returns, over i, which
        // uses the returned value itself.
        whenComplete(task -> resultIsTask ? c(source, continuation, IMMEDIATE, task) : i(source, continuation, IMMEDIATE, task));
        return source.getTask();
    }

    private static <R> Task<R> forError(Exception error) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        source.setError(error);
        return source.getTask();
    }

    private static <R> Task<R> cancelled() {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        source.setCancelled();
        return source.getTask();
    }

    /** Completes source with what callable returns or throws. */
    @SuppressWarnings("unchecked")
    public static Object b(TaskCompletionSource source, Callable callable) {
        // CancellationException is caught before Exception, so it cancels source instead of
        // faulting it.
        try {
            source.setResult(callable.call());
        } catch (CancellationException e) {
            source.setCancelled();
        } catch (Exception e) {
            source.setError(e);
        }
        return null;
    }

    /** On executor, completes source like the task that continuation returns for task. */
    @SuppressWarnings("unchecked")
    public static Object c(TaskCompletionSource source, Continuation continuation, Executor executor, Task task) {
        executor.execute(() -> {
            try {
                Task next = (Task) continuation.then(task);
                // A continuation that returns no task completes source with a null result.
                if (next == null) {
                    source.setResult(null);
                    return;
                }
                // Copies the inner task's outcome, checking cancellation first, then error, then
                // result.
                next.whenComplete(done -> {
                    if (done.isCancelled()) {
                        source.setCancelled();
                    } else if (done.isFaulted()) {
                        source.setError(done.getError());
                    } else {
                        source.setResult(done.getResult());
                    }
                    return null;
                });
            } catch (CancellationException e) {
                source.setCancelled();
            } catch (Exception e) {
                source.setError(e);
            }
        });
        return null;
    }

    /** On executor, completes source with what continuation returns or throws for task. */
    @SuppressWarnings("unchecked")
    public static Object i(TaskCompletionSource source, Continuation continuation, Executor executor, Task task) {
        executor.execute(() -> {
            try {
                source.setResult(continuation.then(task));
            } catch (CancellationException e) {
                source.setCancelled();
            } catch (Exception e) {
                source.setError(e);
            }
        });
        return null;
    }

    /** Continues a successful task with continuation; errors and cancellation pass through. */
    @SuppressWarnings("unchecked")
    public static Task h(Continuation continuation, Task task) {
        // Checking at call time returns an already failed or cancelled task without running
        // anything; a task that fails later is handled by passThrough.
        if (task.isFaulted()) {
            return forError(task.getError());
        }
        if (task.isCancelled()) {
            return cancelled();
        }
        // For example, if the task completes with 5 and the continuation returns its result plus
        // 1, the returned task gets 6.
        return task.continueWith(passThrough(continuation), false);
    }

    /** As h, for a continuation that returns a task. */
    @SuppressWarnings("unchecked")
    public static Task k(Continuation continuation, Task task) {
        if (task.isFaulted()) {
            return forError(task.getError());
        }
        if (task.isCancelled()) {
            return cancelled();
        }
        return task.continueWith(passThrough(continuation), true);
    }

    /** Runs continuation only for a successful task; errors and cancellation pass through. */
    @SuppressWarnings("unchecked")
    private static Continuation passThrough(Continuation continuation) {
        return done -> {
            if (done.isFaulted()) {
                // The error thrown here reaches i or c, which catch it and set it on the new task;
                // a CancellationException makes that task cancelled instead.
                throw done.getError();
            }
            if (done.isCancelled()) {
                throw new CancellationException();
            }
            return continuation.then(done);
        };
    }
}
