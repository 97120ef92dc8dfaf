package com.solrovia.adirpaparzi.entity;

/**
 * A shipping method offered for a country.
 */
public class ShipMethodInfo {
}
