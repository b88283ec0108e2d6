package com.belravia.activity.view.flowlayout;

/**
 * One tag of the selectable tag layout: an id and the text shown on the tag.
 */
public class FlowEntity implements Flow {

    private String id;
    private String text;

    public FlowEntity(String id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * Returns the constructor's text unchanged, which may be null.
     */
    @Override
    public String getText() {
        return text;
    }
}
