package com.solrovia.adirpaparzi.entity;

/**
 * A product of the store: its price, how many photos it takes, and how a photo is cropped for it
 * (croppingProperty is the width-to-height ratio in hundredths, size the print's "WxH").
 */
public class Product {
    /**
     * GetCaroselProductsTask fills these by name from the server's JSON, so field names must match
     * its keys.
     */
    public long id;
    public String name;
    public double price;
    public int minImages;
    public int maxImages;
    public boolean needCropping;
    /**
     * For example 150 means the width is 1.5 times the height, as for a 15x10 print.
     */
    public int croppingProperty;
    public String size;
    public boolean frameOptions;
}
