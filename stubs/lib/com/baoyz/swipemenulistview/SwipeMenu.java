// Stand-in for SwipeMenuListView's SwipeMenu: the items shown when a row is swiped left.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Package-private here, while the library's getMenuItems is public.
     */
    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
