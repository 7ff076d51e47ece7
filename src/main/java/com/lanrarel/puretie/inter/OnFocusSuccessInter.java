/*
 * Callback that receives the forum name and id after a successful focus.
 */
package com.lanrarel.puretie.inter;

public interface OnFocusSuccessInter {
    void onFocus(String forumName,String forumId);
}
