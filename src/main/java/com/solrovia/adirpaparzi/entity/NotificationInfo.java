package com.solrovia.adirpaparzi.entity;

/**
 * One notification the photographer sent.
 */
public class NotificationInfo {
    public long id;
    public String title;
    public String description;
    public String image;
    public String time;
    public String link;
}
