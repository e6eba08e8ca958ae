/*
 * Holds the SQL for the five local tables and lets SQLiteOpenHelper create them the first time the
 * database file is opened. Each table has an _id integer key with AUTOINCREMENT and TEXT columns
 * for the rest, so ids and quantities are stored and compared as text.
 */
package com.lorrodex.sqldatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDbHelper extends SQLiteOpenHelper {

	String products_table = "CREATE TABLE IF NOT EXISTS "+Constants.TABLE_PRODUCTS+"(" + Constants.ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + Constants.PRODUCT_ID + " TEXT, "+Constants.PRODUCT_TITLE +" TEXT, "+Constants.PRODUCT_PACK_TYPE_ID+" TEXT, "+Constants.PRODUCT_UNIT_OF_MEASURE_ID+" TEXT )";

	String pack_types_table = "CREATE TABLE IF NOT EXISTS "+Constants.TABLE_PACK_TYPES+"(" + Constants.ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + Constants.PACK_ID + " TEXT, "+Constants.PACK_TITLE +" TEXT )";

    String units_of_measure_table = "CREATE TABLE IF NOT EXISTS "+Constants.TABLE_UNITS_OF_MEASURE+"(" + Constants.ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + Constants.UNIT_OF_MEASURE_ID + " TEXT, "+Constants.UNIT_OF_MEASURE_TITLE +" TEXT)";

    String clients_table = "CREATE TABLE IF NOT EXISTS "+Constants.TABLE_CLIENTS+"(" + Constants.ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + Constants.CLIENT_CODE + " TEXT, "+Constants.CLIENT_TITLE +" TEXT)";

    String orders_table = "CREATE TABLE IF NOT EXISTS "+Constants.TABLE_ORDERS+"(" + Constants.ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " + Constants.ORDER_PRODUCT_ID + " TEXT, "+Constants.ORDER_PRODUCT_TITLE +" TEXT, "+Constants.ORDER_QUANTITY_DETAILS+" TEXT)";

	public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file has no schema yet, so later edits to these strings
		// reach existing installs only through onUpgrade, which is empty.
		db.execSQL(products_table);
        db.execSQL(pack_types_table);
        db.execSQL(units_of_measure_table);
        db.execSQL(clients_table);
        db.execSQL(orders_table);
        // Logs where the database file was created.
        Log.d("PATHPATH", db.getPath());
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
