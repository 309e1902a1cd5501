/*
 * SQLite helper for city.db that creates the city table and fills it once from a bundled JSON
 * asset. createDatabase opens the writable database, which runs onCreate on the first open, and
 * stops if any row exists. Otherwise it parses the asset with fastjson into a CityBean and inserts
 * every complete city in one transaction. Raising DB_VERSION makes onUpgrade drop and recreate the
 * table, and createDatabase then refills it because it is empty.
 */
package com.ralnolio.jyh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.ralnolio.jyh.bean.City;
import com.ralnolio.jyh.newversion.control.bean.CityBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Local city database with one table, city(id, name, pinyin), in that column order.
 * createDatabase fills an empty table from the cityList of the cities.json asset.
 */
public class CityDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "city.db";
    private static final int DB_VERSION = 1;
    private static final String CITY_ASSET = "cities.json";

    private final Context context;

    public CityDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS city (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL, pinyin TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS city");
        onCreate(db);
    }

    /**
     * Creates the table if needed and, while it is empty, loads the cities from the asset. Throws
     * if the asset cannot be read.
     */
    public void createDatabase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Any row at all skips the whole import, so the asset is read only while the table is
        // empty.
        if (countCities(db) > 0) {
            return;
        }
        CityBean cityBean = JSON.parseObject(readAsset(), CityBean.class);
        // A null parse result leaves the table empty, so the next call tries the import again.
        if (cityBean == null) {
            return;
        }
        // One transaction makes the import all or nothing: if an insert throws, endTransaction
        // runs without setTransactionSuccessful and rolls back every row, so the count stays 0.
        db.beginTransaction();
        try {
            for (City city : cityBean.getCityList()) {
                // Rows with a null name or pinyin are skipped because both columns are declared
                // NOT NULL.
                if (city.getName() == null || city.getPinyin() == null) {
                    continue;
                }
                db.execSQL("INSERT INTO city (name, pinyin) VALUES (?, ?)",
                        new Object[]{city.getName(), city.getPinyin()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static int countCities(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM city", null);
        try {
            // COUNT(*) returns a single row; the moveToFirst check falls back to 0 if it returns
            // none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String readAsset() throws IOException {
        InputStream in = context.getAssets().open(CITY_ASSET);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are collected before decoding as UTF-8, so a multi-byte character split
            // across two 8192-byte reads stays intact.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
