/*
 * Names shared by MyDb and MyDbHelper: the database file name and version, and for each local
 * table its name and column names. The ID name is reused as the autoincrement key column of all
 * five tables MyDbHelper creates.
 */
package com.lorrodex.sqldatabase;

public class Constants {

	public static final String SERIAL = "serial";
	public static final String PASSWORD = "password";
	public static final String CODE = "code";
	public static final String MODEL = "model";
	public static final String TABLE_NAME = "sales";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which here does nothing, so
	 * existing installs keep their current tables.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "MyDb.db";
	
//PRODUCTS TABLES COLUMNS
	public static final String TABLE_PRODUCTS="table_products";
	/**
	 * _id is the row id column name that CursorAdapter expects, and every table here has it as its
	 * key.
	 */
	public static final String ID = "_id";
	public static final String PRODUCT_ID = "product_id";
	public static final String PRODUCT_TITLE = "product_title";
	public static final String PRODUCT_PACK_TYPE_ID = "product_pack_type_id";
	public static final String PRODUCT_UNIT_OF_MEASURE_ID = "product_unit_of_measure_id";
	
//PACK TYPES TABLES COLUMNS
	public static final String TABLE_PACK_TYPES="table_pack_types";
	public static final String PACK_ID ="pack_id";
	public static final String PACK_TITLE = "pack_title";
	
	//UNITS OF MEASURE TABLE COLUMNS
	public static final String TABLE_UNITS_OF_MEASURE = "table_units_of_measure";
	public static final String UNIT_OF_MEASURE_ID = "unit_measure_id";
	public static final String UNIT_OF_MEASURE_TITLE = "unit_of_measure_title";
    
    //CLIENTS TABLE COLUMN DETAILS
    public static final String TABLE_CLIENTS = "table_clients";
    public static final String CLIENT_CODE = "client_code";
    public static final String CLIENT_TITLE = "client_title";

    //ORDERS TABLE COLUMN DETAILS
    public static final String TABLE_ORDERS = "table_orders";
    public static final String ORDER_PRODUCT_ID = "order_product_id";
    public static final String ORDER_PRODUCT_TITLE = "order_product_title";
    public static final String ORDER_QUANTITY_DETAILS = "order_quantity_details";
    
	public static final String BUSINESS_UNIT ="business_unit_code";
}
