package com.solrovia.adirpaparzi.entity;

/**
 * A category of the photographer's store.
 */
public class CategoryInfo {
    public long id;
    public String name;
}
