package com.belravia.activity.view.library.listener;

/**
 * Gives StickyDecoration the group (header text) of an adapter position; items with the same
 * name in a row form one group. null means the position belongs to no group and gets no header.
 */
public interface GroupListener {

    /**
     * Called several times per visible item on every draw, for the position and its neighbours.
     */
    String getGroupName(int position);
}
