package com.lanrarel.puretie.api.bean;

/**
 * Common supertype of the forum service's answers: error_code "0" means success, otherwise
 * error_msg says why.
 */
public class BaseBean {

    private String error_code;
    private String error_msg;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
