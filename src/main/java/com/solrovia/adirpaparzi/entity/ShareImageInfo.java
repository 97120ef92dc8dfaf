package com.solrovia.adirpaparzi.entity;

/**
 * The server's answer to sharing one image to Facebook.
 */
public class ShareImageInfo {
    public String result;
    public String facebookAlbumKey;
    public String message;
}
