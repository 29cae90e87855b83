/* Stand-in for the Hyphenate chat SDK (com.hyphenate), which loads Android-only native libraries and needs its cloud. */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
