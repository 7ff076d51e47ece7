/*
 * An ItemTouchHelper that keeps its callback so drag and swipe can be turned on or off later; both
 * setters just forward to SimpleItemTouchHelperCallback.
 */
package com.lanrarel.puretie.helper;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 管理SwipeRecyclerView的滑动事件
 */
public class SimpleItemTouchHelper extends ItemTouchHelper {

    /**
     * The same object that is handed to super in the constructor.
     */
    private SimpleItemTouchHelperCallback callback;

    public SimpleItemTouchHelper(SimpleItemTouchHelperCallback callback) {

        super(callback);

        this.callback = callback;

    }



    public void setDragEnable(boolean dragEnable) {

        this.callback.setDragEnable(dragEnable);

    }



    public void setSwipeEnable(boolean swipeEnable) {

        this.callback.setSwipeEnable(swipeEnable);

    }

}
