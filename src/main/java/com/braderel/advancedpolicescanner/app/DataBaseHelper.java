/*
 * Manages the local SQLite database that stores favourite stations in a single favorites table
 * keyed by station id. Each of addfav and delfav opens a writable connection, runs one statement
 * and closes it, using the shared myDataBase field only for the duration of that call.
 */
package com.braderel.advancedpolicescanner.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "PoliceRadio";
    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and loses every stored
        // favourite.
        super(context, DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL = "CREATE TABLE favorites(id INTEGER PRIMARY KEY, name TEXT, st TEXT, ct TEXT, status TEXT, genre TEXT, listener INTEGER)";
        Log.d("DBHelper", "SQL : " + SQL);
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "favorites");
        onCreate(db);
    }


    public void addfav(int id, String name, String st, String ct, String status, String genre, int listener) {

        myDataBase = this.getWritableDatabase();

        String SQL = "INSERT INTO favorites (id, name, st, ct, status, genre, listener) VALUES (?, ?, ?, ?, ?, ?, ?)";
        // Binds the values as parameters; a duplicate id violates the primary key, so execSQL
        // throws and the existing row stays unchanged.
        myDataBase.execSQL(SQL, new Object[]{id, name, st, ct, status, genre, listener});

        this.myDataBase.close();
    }

    public void delfav(int id) {


        myDataBase = this.getWritableDatabase();

        String SQL = "Delete from favorites where id=" + id;

        myDataBase.execSQL(SQL);

        this.myDataBase.close();
    }


}
