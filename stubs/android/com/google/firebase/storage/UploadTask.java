// Stand-in for Cloud Storage for Firebase: the Task of a putBytes upload (already complete here); its
// listener methods are those of the real Task it wraps.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Methods not overridden here, such as continueWith or addOnCanceledListener, fall to Task's
 * defaults, which throw UnsupportedOperationException; Firebase's UploadTask supports them and
 * adds progress, pause and cancel.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

    }

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) { return task.addOnSuccessListener(l); }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) { return task.addOnSuccessListener(a, l); }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) { return task.addOnSuccessListener(e, l); }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) { return task.addOnFailureListener(l); }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity a, OnFailureListener l) { return task.addOnFailureListener(a, l); }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor e, OnFailureListener l) { return task.addOnFailureListener(e, l); }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) { return task.addOnCompleteListener(l); }

    @Override
    public Exception getException() { return task.getException(); }

    @Override
    public TaskSnapshot getResult() { return task.getResult(); }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X { return task.getResult(type); }

    @Override
    public boolean isCanceled() { return task.isCanceled(); }

    @Override
    public boolean isComplete() { return task.isComplete(); }

    @Override
    public boolean isSuccessful() { return task.isSuccessful(); }
}
