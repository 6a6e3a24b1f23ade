/*
 * Stand-in for Google Play services' wrapper of a task's failure, thrown by Task.getResult().
 */
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
