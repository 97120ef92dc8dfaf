package com.amazonaws.mobileconnectors.s3.transferutility;

import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the AWS S3 transfer utility (the S3 service and its Cognito sign-in can't be had
 * here): an upload copies the file under its key into a local folder that stands for the bucket,
 * the s3.folder setting (by default the server replacement's upload folder, target/s3).
 */
public class TransferUtility {
    private static int nextId = 1;
    private final File bucketFolder = new File(System.getProperty("s3.folder", "target/s3"));

    /**
     * The bucket and acl arguments are ignored here, unlike the AWS utility, which uploads to that
     * bucket with that access setting.
     */
    public TransferObserver upload(String bucket, final String key, final File file, CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(nextId++, file);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(bucketFolder, key);
                try (InputStream in = new FileInputStream(file)) {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    observer.finished(target.length(), null);
                } catch (Exception e) {
                    observer.finished(0, e);
                }
            }
        }).start();
        return observer;
    }
}
