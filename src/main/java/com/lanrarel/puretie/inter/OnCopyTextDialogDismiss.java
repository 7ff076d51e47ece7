/*
 * Single callback invoked when the copy-text dialog is dismissed.
 */
package com.lanrarel.puretie.inter;

public interface OnCopyTextDialogDismiss {
    void onDismiss();
}
