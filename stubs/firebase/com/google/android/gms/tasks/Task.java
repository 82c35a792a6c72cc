// Stand-in for com.google.android.gms.tasks.Task (Play services tasks): an operation result that
// listeners receive on the main thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}
