package com.solrovia.adirpaparzi.entity;

/**
 * A shipping method offered for a country.
 */
public class ShipMethodInfo {
    public long id;
    public String name;
    public double price;
}
