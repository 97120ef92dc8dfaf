package com.solrovia.adirpaparzi.entity;

/**
 * A state of a country.
 */
public class StateInfo {
}
