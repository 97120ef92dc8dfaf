package com.solrovia.adirpaparzi.entity;

/**
 * A group of store categories.
 */
public class GroupInfo {
    public long id;
    public String name;
}
