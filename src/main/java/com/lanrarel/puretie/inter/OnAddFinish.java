/*
 * Reports an add request's outcome: success floor, failure message, or needed verification code.
 */
package com.lanrarel.puretie.inter;

public interface OnAddFinish {
    void onSuccess(String floor);
    void onFailed(String message);
    void onNeedVcode(String vCode,String caId);

}
