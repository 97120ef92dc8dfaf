package com.solrovia.adirpaparzi.entity;

/**
 * A button on the photographer's page: the icon shown and the address it opens.
 */
public class LinkInfo {
    public String link;
    public String url;
}
