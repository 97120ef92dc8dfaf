package com.solrovia.adirpaparzi.entity;

import com.solrovia.adirpaparzi.utils.Pair;

import java.util.ArrayList;

/**
 * One of the user's albums or products and the photos selected for it, as (folder, file) indexes.
 */
public class ProductInfo {
    public long id;
    public String name;
    public int limit;
    public boolean isMainProduct;
    /**
     * Each pair is (index into UserInfo.images, index into that folder's files), looked up through
     * photoMap.
     */
    public ArrayList<Pair<Integer, Integer>> images = new ArrayList<>();
}
