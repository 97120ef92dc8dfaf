package com.solrovia.adirpaparzi.entity;

/**
 * The colours a product comes in.
 */
public class ColorItem {
}
