/*
 * Defines the SQLite schema for a daily usage table and a monthly usage table, opened through
 * SQLiteOpenHelper at version 1. Both tables are built on first open, and an upgrade drops and
 * rebuilds them, which loses all stored rows.
 */
package com.peldanor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static String databaseName="zendezo.db";
	private static int databaseVersion=1;
	
	public DatabaseHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	        // Every usage column is declared text, so numbers are stored as strings and readers
	        // convert them with getDouble or Double.parseDouble.
	        db.execSQL("create table DataUses (" +
	                " id integer primary key autoincrement, date_of_month text, Mobile_data_used text, Wifi_data_used text ,  total_data_used text  );"
	                );
	        db.execSQL("create table Month_Data_Uses (" +
		                " id integer primary key autoincrement, month_name text, mobile text, wifi text, total text );"
		                );
	    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table DataUses");
        db.execSQL("drop table Month_Data_Uses");
        onCreate(db);
    }

	
}
