/*
 * Wraps the app's SQLite database with insert, query and delete-all methods for the products, pack
 * types, units of measure, clients and orders tables. The constructor only builds the helper. open
 * must be called before any other method, since each one uses the db field that open sets, and
 * close releases it. Query methods return cursors the caller has to close. Inserts and deletes run
 * one statement each, with no transaction.
 */
package com.lorrodex.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyDb 
{  
	Context context;
	MyDbHelper sides, helper;
	/**
	 * Set by open; every query, insert and delete goes through it.
	 */
	SQLiteDatabase db;
	
	public MyDb(Context cont){
		context=cont;
		helper=new MyDbHelper(cont, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
	}
	
	public void open(){
		db=helper.getWritableDatabase();
	}
	
	public void close(){
		// Throws if open was never called, because db is still null.
		db.close();
	}

	///PRODUCTS TABLE FUNCTIONS
	///Inserts a row into the products table
	public void PrdInsert(String prdID,String prdTitle, String pack_id, String unit_measure_id){
        ContentValues cv=new ContentValues();
        cv.put(Constants.PRODUCT_ID, prdID);
        cv.put(Constants.PRODUCT_TITLE, prdTitle);
        cv.put(Constants.PRODUCT_PACK_TYPE_ID, pack_id);
        cv.put(Constants.PRODUCT_UNIT_OF_MEASURE_ID, unit_measure_id);

		// insert returns -1 on failure and that result is dropped here; no column is unique, so
		// inserting the same product id twice adds two rows.
		db.insert(Constants.TABLE_PRODUCTS, null, cv);
	}

   ///RETURNS PRODUCT TITLE AND PRODUCT ID
    public Cursor getProducts(){
        // DISTINCT over id and title folds the duplicate rows that repeated inserts leave. Titles
        // sort descending by text, so Zinc comes before Apple.
        Cursor c = db.rawQuery("SELECT DISTINCT " + Constants.PRODUCT_ID + "," + Constants.PRODUCT_TITLE + " FROM " + Constants.TABLE_PRODUCTS + " ORDER BY " + Constants.PRODUCT_TITLE + " DESC", null);
        return c;
    }

   ///RETURNS ALL PRODUCT DETAILS BY PRODUCT ID
    public Cursor getProductById(String product_id){
        // String.valueOf turns a null id into the text null, so a null argument matches rows whose
        // id is that word instead of failing.
        Cursor c = db.rawQuery("SELECT * FROM "+Constants.TABLE_PRODUCTS+" WHERE "+Constants.PRODUCT_ID+"=?", new String[]{String.valueOf(product_id)});
        return c;
    }
   ///RETURNS ALL PRODUCT DETAILS BY PRODUCT ID
    public Cursor getProductById2(String product_id){
        // Same rows and columns as getProductById, but a null id reaches the bind arguments
        // directly and the query throws.
        Cursor c = db.query(Constants.TABLE_PRODUCTS, null, Constants.PRODUCT_ID+"=?", new String[]{product_id}, null, null, null);
        return c;
    }

    public Cursor getProductDetbyTitle(String title){
        Cursor c = db.rawQuery("SELECT * FROM " + Constants.TABLE_PRODUCTS + " WHERE " + Constants.PRODUCT_TITLE + "=?", new String[]{String.valueOf(title)});
        return c;
    }
	
	public void DelProducts() {
		// A null where clause removes every row. The AUTOINCREMENT counter is kept, so new rows
		// get _id values above the old ones.
		db.delete(Constants.TABLE_PRODUCTS, null, null);
	}

   //PACK TYPES TABLE FUNCTIONS
	///Inserts a row into the pack types table
	public void PacktypesInsert(String pack_id,String pack_title){
		ContentValues cv=new ContentValues();
		cv.put(Constants.PACK_ID, pack_id);
		cv.put(Constants.PACK_TITLE, pack_title);
		db.insert(Constants.TABLE_PACK_TYPES, null, cv);
	}

   /// RETURNS PACK TYPE NAME BY PACK TYPE ID
    public Cursor getpacktypebyid(String pack_id){
       Cursor  c =db.rawQuery("SELECT * FROM "+ Constants.TABLE_PACK_TYPES+" WHERE "+Constants.PACK_ID+"=?", new String[]{String.valueOf(pack_id)});
        return c;
    }
	
	public void DelPackTypes() {
		db.delete(Constants.TABLE_PACK_TYPES, null, null);
	}

    ///UNITS OF MEASURE TABLE FUNCTIONS
    ///Inserts a row into the units of measure table
    public void UnitsOfMeasureInsert(String unit_measure_id,String unit_of_measure_title){
        ContentValues cv = new ContentValues();
        cv.put(Constants.UNIT_OF_MEASURE_ID, unit_measure_id);
        cv.put(Constants.UNIT_OF_MEASURE_TITLE, unit_of_measure_title);
        db.insert(Constants.TABLE_UNITS_OF_MEASURE, null, cv);
    }

    /// RETURNS UNIT OF MEASURE TITLE BY UOM ID
    public Cursor getunitofmeasurebyid(String unit_measure_id){
        Cursor c = db.rawQuery("SELECT * FROM "+Constants.TABLE_UNITS_OF_MEASURE+" WHERE "+Constants.UNIT_OF_MEASURE_ID+"=?", new String[]{String.valueOf(unit_measure_id)});
        return c;
    }

    public void DelUnitOfMeasure() {
        db.delete(Constants.TABLE_UNITS_OF_MEASURE, null, null);
    }

    //CLIENTS TABLE FUNCTIONS
    public void ClientsInsert(String client_code, String client_title){
        ContentValues cv = new ContentValues();
        cv.put(Constants.CLIENT_CODE, client_code);
        cv.put(Constants.CLIENT_TITLE, client_title);
        db.insert(Constants.TABLE_CLIENTS, null, cv);
    }

    //RETURN CLIENT BY TITLE
    public Cursor getclientsbytitle(String clienttitle){
        Cursor c = db.rawQuery("SELECT * FROM "+Constants.TABLE_CLIENTS+" WHERE "+Constants.CLIENT_TITLE+"=?", new String[]{String.valueOf(clienttitle)});
        return c;
    }

    //DELETE FUNCTION
    public void DelClients(){
	    // Unlike the other delete methods, this one swallows any error, including a missing open.
	    try {
            db.delete(Constants.TABLE_CLIENTS, null, null);
        }catch(Exception e){}
    }

    //RETURN CLIENT CODE AND TITLE
    public Cursor getClients(){
        Cursor c = db.rawQuery("SELECT DISTINCT "+Constants.CLIENT_CODE+","+Constants.CLIENT_TITLE+" "+"FROM "+Constants.TABLE_CLIENTS+" "+"ORDER BY "+Constants.CLIENT_TITLE+" "+"DESC", null);
        return c;
    }

    ///ORDERS TABLE FUNCTIONS
    ///Inserts a row into the orders table
    public void OrdersInsert(String order_product_id,String order_product_title, String order_quantity_details){
        ContentValues cv = new ContentValues();
        cv.put(Constants.ORDER_PRODUCT_ID, order_product_id);
        cv.put(Constants.ORDER_PRODUCT_TITLE, order_product_title);
        cv.put(Constants.ORDER_QUANTITY_DETAILS, order_quantity_details);
        db.insert(Constants.TABLE_ORDERS, null, cv);
    }

    public void DelOrders() {
        db.delete(Constants.TABLE_ORDERS, null, null);
    }

    public Cursor getOrders(){
        // Product ids are TEXT, so the descending order is by text: 9 comes before 10.
        Cursor c = db.rawQuery("SELECT DISTINCT "+Constants.ORDER_PRODUCT_ID+","+Constants.ORDER_PRODUCT_TITLE+","+Constants.ORDER_QUANTITY_DETAILS+" "+ "FROM "+Constants.TABLE_ORDERS+" "+"ORDER BY "+Constants.ORDER_PRODUCT_ID+" "+"DESC", null);
        return c;
    }
	
}
