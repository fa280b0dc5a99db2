/*
 * Wraps the app's SQLite file as one process-wide helper. onCreate runs only when app.db does not
 * exist yet. It creates two one-row tables: one for the lock screen flag, seeded from
 * Constant.isApplyLockScreenToApp, and one for the push token, seeded with "". Readers take the
 * first column of the first row through querySingleData, and writes go to info_table through
 * updateColumnToInfoTable.
 */
package welvivan.CTSRadio.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "app.db";
    private static final int DATABASE_VERSION = 1;

    private static DBOpenHelper dbOpenHelper = null;

    /**
     * synchronized stops two threads from both seeing null and building two helpers. Only the
     * application context is kept, so the static field never holds an Activity.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new DBOpenHelper(context.getApplicationContext());
        }
        return dbOpenHelper;
    }

    private DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table lockscreen_table (use_YN text not null)");
        // Stored as "Y" or "N". LockScreenBackGroundService compares it with "Y", ignoring case.
        db.execSQL("insert into lockscreen_table (use_YN) values (?)", new Object[] {Constant.isApplyLockScreenToApp ? "Y" : "N"});
        db.execSQL("create table info_table (fcmToken text)");
        db.execSQL("insert into info_table (fcmToken) values (?)", new Object[] {""});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 첫 행 첫 열 (type: "String")
    public String querySingleData(String sql, String type) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            // A query with no rows gives "" instead of throwing. The finally block closes the
            // cursor even if reading the value throws.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    // info_table 의 column 을 value 로 바꾼다 (mode "ONE": 한 행뿐인 테이블)
    public void updateColumnToInfoTable(String column, String value, String whereClause, String mode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        // SQLiteDatabase.update with a null whereClause changes every row, which here is the
        // single token row.
        getWritableDatabase().update("info_table", contentValues, whereClause, null);
    }
}
