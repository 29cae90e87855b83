/*
 * Callback that receives the IM login outcome as a single string.
 */
package com.quaralia.easeim.callback;

/**
 * IM登录结果回调
 */
public interface LoginRetrun {
    void Login_Return(String result);
}
