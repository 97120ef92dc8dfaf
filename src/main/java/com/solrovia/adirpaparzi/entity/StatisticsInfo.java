package com.solrovia.adirpaparzi.entity;

/**
 * How many guests have one invitation status.
 */
public class StatisticsInfo {
}
