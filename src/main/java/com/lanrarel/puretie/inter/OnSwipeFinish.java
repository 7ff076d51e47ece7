/*
 * Callback fired when a swipe finishes, telling whether more data remains.
 */
package com.lanrarel.puretie.inter;

public interface OnSwipeFinish {
    void onSwipeFinish(boolean hasmore);
}
