/*
 * Plain data for one priced option combination, with no logic of its own. Its fields are filled
 * from outside, and combinedInfos holds the string pairs that make up the combination.
 */
package com.solrovia.adirpaparzi.entity;

import com.solrovia.adirpaparzi.utils.Pair;

import java.util.List;

/**
 * The price of one combination of option values.
 */
public class OptionPriceInfo {
    public double price;
    public String discountText;
    public double discountPrice;
    public int available;
    public String sku;
    public String simulationURL;
    public String barcode;
    public List<Pair<String, String>> combinedInfos;
}
