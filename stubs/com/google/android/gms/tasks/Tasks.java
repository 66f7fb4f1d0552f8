// Stand-in for play-services-tasks (came with play-services-base, which needs the Google Play services app):
// makes a Task that has succeeded with the given result.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
