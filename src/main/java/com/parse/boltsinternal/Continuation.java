package com.parse.boltsinternal;

/** Work run when a Task completes; its result becomes the result of the continuation task. */
public interface Continuation<TContinuationResult> {
    TContinuationResult then(Task task) throws Exception;
}
