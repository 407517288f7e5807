// Stand-in for Cloud Storage for Firebase: a path of the store; putBytes writes the file
// <cache dir>/firebase_storage/<path> and getDownloadUrl gives that file's Uri.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String relative) {
        return new StorageReference(path.isEmpty() ? relative : path + "/" + relative);
    }

    /**
     * The file is written on the calling thread before this returns, so the task is already done;
     * the Firebase upload runs in the background.
     */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File file = file();
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            source.setResult(new UploadTask.TaskSnapshot(bytes.length));
        } catch (Exception e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        try {
            File file = file();
            if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
            return Tasks.forResult(Uri.fromFile(file));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private File file() throws ReflectiveOperationException {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (app == null) throw new IllegalStateException("no application");
        return new File(new File(app.getCacheDir(), "firebase_storage"), path);
    }
}
