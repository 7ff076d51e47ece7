package com.lanrarel.puretie.api.callback;

/**
 * Receives a forum service answer on the main thread: the body, or a network failure.
 */
public interface APICallBack {
    void onSuccess(String response);

    void onFailure();
}
