package com.amazonaws.services.s3.model;

/**
 * Stand-in for the S3 access rules of an uploaded object (the S3 service can't be had here).
 */
public enum CannedAccessControlList {
    PublicRead
}
