package com.tortatix.dfga.sdk.bean;

/**
 * The extra data of a type "3" event's hint (SaveNetEventTask).
 */
public class EventExtra {
}
