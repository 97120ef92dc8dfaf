package com.solrovia.adirpaparzi.entity;

/**
 * A shipping address of the user.
 */
public class ShipAddressInfo {
}
