package com.belravia.activity.view.flowlayout;

/**
 * One entry of the selectable tag layout; FlowLayout shows getText() on the tag.
 */
public interface Flow {

    /**
     * Shown on the tag as given; FlowLayout passes it straight to setText.
     */
    String getText();
}
