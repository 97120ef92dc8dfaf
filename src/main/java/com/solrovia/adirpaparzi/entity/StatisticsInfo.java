package com.solrovia.adirpaparzi.entity;

/**
 * How many guests have one invitation status.
 */
public class StatisticsInfo {
    public int status;
    public String title;
    public int count;
}
