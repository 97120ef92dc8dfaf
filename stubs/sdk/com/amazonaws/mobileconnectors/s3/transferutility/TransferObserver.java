/*
 * In this stub, an upload is a local file copy. A listener set after the copy has ended still gets
 * the final report, posted to the main looper like every report.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the AWS transfer observer (the S3 service can't be had here): tells its listener,
 * on the main thread, how the copy of one file went, also when the listener comes after the end.
 */
public class TransferObserver {
    private final int id;
    private final File file;
    private TransferListener listener;
    private TransferState state = TransferState.IN_PROGRESS;
    private Exception error;
    private long bytesTransferred;

    TransferObserver(int id, File file) {
        this.id = id;
        this.file = file;
    }

    public String getAbsoluteFilePath() {
        return file.getAbsolutePath();
    }

    public synchronized long getBytesTransferred() {
        return bytesTransferred;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (state != TransferState.IN_PROGRESS) {
            report();
        }
    }

    synchronized void finished(long bytes, Exception error) {
        bytesTransferred = bytes;
        this.error = error;
        state = error == null ? TransferState.COMPLETED : TransferState.FAILED;
        if (listener != null) {
            report();
        }
    }

    private void report() {
        final TransferListener listener = this.listener;
        final TransferState state = this.state;
        final Exception error = this.error;
        final long bytes = bytesTransferred;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(id, error);
                } else {
                    listener.onProgressChanged(id, bytes, bytes);
                }
                listener.onStateChanged(id, state);
            }
        });
    }
}
