package com.lanrarel.puretie.utils;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtil {

    /**
     * True when extent plus offset covers the whole range; a list shorter than the view counts too.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
