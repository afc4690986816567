/*
 * SQLite helper over one table of IMSI, KUL and mobile rows, with IMSI as the primary key. Each
 * public data method opens the database, does one operation and then closes the helper. All of
 * them are synchronized on the instance.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.lib.model.OrderInfo;

/**
 * 按 IMSI 保存的移动话费订单（KUL 和手机号）。
 */
public class OrderStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "uc_gamesdk.db";

    private static final String TABLE = "cmcc_order";

    public OrderStore(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising the version changes no table.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps creation harmless when the table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (imsi TEXT PRIMARY KEY, kul TEXT, mobile TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized OrderInfo findByImsi(String imsi) {
        // A null IMSI skips the query and reads as no row.
        if (imsi == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT kul, mobile FROM " + TABLE + " WHERE imsi = ?", new String[] { imsi });
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            OrderInfo order = new OrderInfo();
            order.setImsi(imsi);
            order.setKul(cursor.getString(0));
            order.setMobile(cursor.getString(1));
            return order;
        } finally {
            // Closing here means every lookup opens the database again.
            cursor.close();
            close();
        }
    }

    public synchronized void insert(OrderInfo order) {
        ContentValues values = values(order);
        // Only insert sets imsi, because values() leaves out the key and update matches on it
        // instead.
        values.put("imsi", order.getImsi());
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    public synchronized void update(OrderInfo order) {
        // Rows are matched by the order's IMSI, and an IMSI with no row changes nothing.
        getWritableDatabase().update(TABLE, values(order), "imsi = ?",
                new String[] { order.getImsi() });
        close();
    }

    private static ContentValues values(OrderInfo order) {
        ContentValues values = new ContentValues();
        values.put("kul", order.getKul());
        values.put("mobile", order.getMobile());
        return values;
    }
}
