/*
 * Looks up a user's sequence id in the local contacts table by user guid.
 */
package com.quaralia.mobileim.utils;

import android.database.Cursor;

import com.quaralia.taicang.FrmDB.FrmDBOpenHelper;

public class ImDBFrameUtil {
    /** The user's SequenceId from the contacts, "" when unknown. */
    public static String getSequenceIdByGuid(String userGuid) {
        Cursor c = FrmDBOpenHelper.getInstance().getReadableDatabase()
                .rawQuery("select SequenceId from MOA_User where UserGuid = ?", new String[]{userGuid});
        // Only the first matching row is read; no row or a NULL column gives "", so callers never
        // get null.
        String sequenceId = c.moveToNext() && c.getString(0) != null ? c.getString(0) : "";
        c.close();
        return sequenceId;
    }
}
