package com.solrovia.adirpaparzi.entity;

/**
 * One of the photographer's videos: its title, preview image and link.
 */
public class MovieInfo {
    public String title;
    public String image;
    public String link;
}
