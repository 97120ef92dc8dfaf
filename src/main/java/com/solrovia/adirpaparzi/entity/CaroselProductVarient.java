package com.solrovia.adirpaparzi.entity;

import com.solrovia.adirpaparzi.utils.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chosen variant of a product: its price and the option values it stands for.
 */
public class CaroselProductVarient implements Serializable {
    public double price;
    /**
     * Starts empty for a variant built here, so items can be added without a null check.
     */
    public ArrayList<Pair<String, String>> acceptedFields = new ArrayList<>();
}
