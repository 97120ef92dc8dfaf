package com.solrovia.adirpaparzi.entity;

/**
 * One notification the photographer sent.
 */
public class NotificationInfo {
}
