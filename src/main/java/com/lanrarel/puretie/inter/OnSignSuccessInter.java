/*
 * Callback that receives an info string after a successful sign.
 */
package com.lanrarel.puretie.inter;

public interface OnSignSuccessInter {
    void onSigned(String info);
}
