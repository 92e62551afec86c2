/*
 * Wraps the SQLite file httpdns.db at schema version 1. It loads every cached host row into e
 * objects, upserts a single record, and deletes rows by host and network.
 */
package com.alibaba.sdk.android.httpdns.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The SQLite table of resolved hosts, one row per host and network.
class d extends SQLiteOpenHelper {

    d(Context context) {
        super(context, "httpdns.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes each (host, network) pair unique, which is what lets
        // save replace a row instead of adding a duplicate.
        db.execSQL("CREATE TABLE host (host TEXT, network TEXT, ips TEXT, ttl INTEGER, time INTEGER, PRIMARY KEY (host, network))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    List b() {
        List<e> records = new ArrayList<>();
        // Reads every column with no selection, so indexes 0 to 4 below follow the column order of
        // the CREATE TABLE statement.
        Cursor cursor = getReadableDatabase().query("host", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                e record = new e();
                record.k = cursor.getString(0);
                record.j = cursor.getString(1);
                record.ips = cursor.getString(2);
                record.ttl = cursor.getLong(3);
                record.time = cursor.getLong(4);
                records.add(record);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return records;
    }

    void save(e record) {
        ContentValues values = new ContentValues();
        values.put("host", record.k);
        values.put("network", record.j);
        values.put("ips", record.ips);
        values.put("ttl", record.ttl);
        values.put("time", record.time);
        // CONFLICT_REPLACE deletes the existing row with the same host and network, then inserts
        // this one.
        getWritableDatabase().insertWithOnConflict("host", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void b(String host, String network) {
        getWritableDatabase().delete("host", "host = ? AND network = ?", new String[]{host, network});
    }
}
