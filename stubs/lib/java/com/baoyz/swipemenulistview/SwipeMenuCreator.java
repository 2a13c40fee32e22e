/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which is not served here.
 * Builds the menu of one row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
