package com.solrovia.adirpaparzi.entity;

/**
 * One photo of an album: its thumbnail URL and its full-size URL.
 */
public class ImageInfo {
    public String url_s;
    public String url;
}
