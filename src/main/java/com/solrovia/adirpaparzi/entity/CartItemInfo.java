package com.solrovia.adirpaparzi.entity;

/**
 * One item of the user's cart: the product's name, how many, the price of one, and its photo.
 */
public class CartItemInfo {
    /**
     * GetCartsTask fills these by name from each "det" item, so renaming a field stops it being
     * read.
     */
    public int id;
    public String name;
    public int count;
    public double price;
    public String picture;
}
