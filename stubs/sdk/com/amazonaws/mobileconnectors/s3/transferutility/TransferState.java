package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS transfer states (the S3 service can't be had here).
 */
public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
