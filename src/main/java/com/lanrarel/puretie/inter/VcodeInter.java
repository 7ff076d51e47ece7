/*
 * Callback that receives a vcode and its caId when one is required.
 */
package com.lanrarel.puretie.inter;

public interface VcodeInter {
    void onhasVcode(String vcode, String caId);
}
