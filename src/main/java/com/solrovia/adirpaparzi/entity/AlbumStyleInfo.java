package com.solrovia.adirpaparzi.entity;

/**
 * One of the photographer's portfolio albums; it has the same name and photos as any album, so the
 * gallery adapters show it.
 */
public class AlbumStyleInfo extends FBImageInfo {
}
