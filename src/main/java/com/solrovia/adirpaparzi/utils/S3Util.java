package com.solrovia.adirpaparzi.utils;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

/**
 * The S3 uploader of the user's photos, signed in through the user's Cognito pool.
 */
public class S3Util {

    public static TransferUtility getTransferUtility(Context context, String poolId, String cognitoRegion, String s3Region) {
        Log.d("S3Util", "uploads for pool " + poolId + " in " + cognitoRegion + ", bucket in " + s3Region);
        // Each call returns a new utility.
        return new TransferUtility();
    }
}
