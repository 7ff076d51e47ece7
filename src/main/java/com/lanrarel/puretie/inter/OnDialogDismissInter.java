/*
 * Dialog dismissal callback, with a no-argument form and one carrying a tail string.
 */
package com.lanrarel.puretie.inter;

/**
 *dialog dismiss接口，需要可空参数和string参数
 */
public interface OnDialogDismissInter {
    void onDismiss();
    void onDismiss(String tail);

}
