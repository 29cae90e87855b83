/*
 * Callback that receives the index of the segment the user chose.
 */
package com.quaralia.frame.core.controls;

public interface SegActionCallBack {
    void segAction(int index);
}
