package com.solrovia.adirpaparzi.entity;

/**
 * One choice of a product option, with its image and the price it adds.
 */
public class OptionValueInfo {
    public String title;
    public String image;
    public double fixedPrice;
}
