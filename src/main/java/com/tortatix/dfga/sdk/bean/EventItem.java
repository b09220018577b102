package com.tortatix.dfga.sdk.bean;

/**
 * An item of a type "4" event's hint (SaveNetEventTask).
 */
public class EventItem {
}
