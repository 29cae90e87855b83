/*
 * Callback for a tap on an icon grid item, given its zero-based position.
 */
package com.quaralia.frame.core.controls;

public interface IconClickListener {
    void iconClick(int position);
}
