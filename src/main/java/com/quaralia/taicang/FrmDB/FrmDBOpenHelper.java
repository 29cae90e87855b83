package com.quaralia.taicang.FrmDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * The contacts database synced from the OA server: units (MOA_OU), people (MOA_User), the units
 * and people of the external address book (MOA_OU_Email, MOA_User_Email) and part-time posts
 * (MOA_PartTimeJober). A unit or person stored again under the same guid replaces the old row.
 */
public class FrmDBOpenHelper extends SQLiteOpenHelper {
    private static final String OU_COLUMNS = "OUGuid TEXT PRIMARY KEY ON CONFLICT REPLACE, OUName TEXT, "
            + "OrderNum TEXT, ParentOUGuid TEXT, HasChildOu TEXT, HasChildUser TEXT, Description TEXT, Mark TEXT, "
            + "ChangeGuid TEXT, operatetype TEXT, NamePYShou TEXT";
    private static final String USER_COLUMNS = "UserGuid TEXT PRIMARY KEY ON CONFLICT REPLACE, SequenceId TEXT, "
            + "LoginID TEXT, DisplayName TEXT, NamePYShou TEXT, Title TEXT, Sex TEXT, OrderNumber TEXT, Email TEXT, "
            + "QQNumber TEXT, PostalCode TEXT, TelephoneOffice TEXT, Mobile TEXT, Fax TEXT, TelephoneHome TEXT, "
            + "PostalAddress TEXT, Description TEXT, Mark TEXT, IsSL TEXT, ShortMobile TEXT, BaseOUGuid TEXT, "
            + "OUGuid TEXT, IsZK TEXT, IsML TEXT, PhotoUrl TEXT, NTXExtNumber TEXT, ChangeGuid TEXT, operatetype TEXT";
    private static FrmDBOpenHelper instance;
    private final Context context;

    private FrmDBOpenHelper(Context context) {
        super(context, "MOA_Contacts.db", null, 1);
        this.context = context;
    }

    /** One helper per application. */
    public static synchronized FrmDBOpenHelper getInstance() {
        if (instance == null || instance.context != AppUtil.getApplicationContext()) {
            instance = new FrmDBOpenHelper(AppUtil.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MOA_OU (" + OU_COLUMNS + ")");
        db.execSQL("CREATE TABLE MOA_OU_Email (" + OU_COLUMNS + ")");
        db.execSQL("CREATE TABLE MOA_User (" + USER_COLUMNS + ")");
        db.execSQL("CREATE TABLE MOA_User_Email (" + USER_COLUMNS + ")");
        db.execSQL("CREATE TABLE MOA_PartTimeJober (OUGuid TEXT, OrderNumber TEXT, Tel TEXT, Title TEXT, "
                + "UserGuid TEXT, User_OrderNumber TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: there is nothing to upgrade from.
    }
}
