// Stand-in for play-services-tasks (came with play-services-base, which needs the Google Play services app):
// receives the result of a successful Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
