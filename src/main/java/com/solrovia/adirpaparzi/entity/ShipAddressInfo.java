package com.solrovia.adirpaparzi.entity;

/**
 * A shipping address of the user.
 */
public class ShipAddressInfo {
    public long id;
    public String name;
    public String address;
    public String city;
    public String zip;
    public String phone;
    public int countryID;
    public int stateID;
}
