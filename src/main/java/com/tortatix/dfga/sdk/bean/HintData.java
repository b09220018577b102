package com.tortatix.dfga.sdk.bean;

import java.util.List;

public class HintData {

    private String hintKey;
    private EventExtra extra;
    private List<EventItem> eventItems;

    public void setHintKey(String hintKey) {
        this.hintKey = hintKey;
    }

    public void setExtra(EventExtra extra) {
        this.extra = extra;
    }

    public void setEventItems(List<EventItem> eventItems) {
        this.eventItems = eventItems;
    }
}
