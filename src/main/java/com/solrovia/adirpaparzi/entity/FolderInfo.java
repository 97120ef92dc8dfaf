package com.solrovia.adirpaparzi.entity;

import java.util.ArrayList;

/**
 * One folder of a gallery: its title and the URLs of its files.
 */
public class FolderInfo {
    /**
     * Compared by UserInfo.isHideFolderItem against hideFolderItems.
     */
    public String title = "";
    /**
     * UserInfo rewrites these in place, from names relative to its baseUrl to full URLs.
     */
    public ArrayList<String> files = new ArrayList<>();
}
