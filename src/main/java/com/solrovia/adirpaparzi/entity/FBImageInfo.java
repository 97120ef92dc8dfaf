package com.solrovia.adirpaparzi.entity;

import java.util.ArrayList;

/**
 * A named album of photos.
 */
public class FBImageInfo {
    public String name;
    /**
     * Starts empty rather than null, so an album without photos can still be iterated.
     */
    public ArrayList<ImageInfo> images = new ArrayList<>();
}
