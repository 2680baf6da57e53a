/*
 * SQLiteOpenHelper for the app database: onCreate builds the STATION, CATEGORY and PHOTO tables,
 * and onUpgrade drops all three and rebuilds them, so any version change loses stored data.
 * Coordinates are kept as TEXT. addStation only builds an INSERT string and does not run it.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value triggers onUpgrade, which erases every table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "database_checkmymetroparis";
	
	public static final String DATABASE_TABLE_STATION = "STATION";
	private static final String DATABASE_CREATE_STATION =
        "CREATE TABLE STATION (id INTEGER PRIMARY KEY, name TEXT NOT NULL, x TEXT NOT NULL, y TEXT NOT NULL, actif TEXT NOT NULL);";
	
	public static final String DATABASE_TABLE_CATEGORY = "CATEGORY";
	private static final String DATABASE_CREATE_CATEGORY =
        "CREATE TABLE CATEGORY (id INTEGER PRIMARY KEY, name TEXT NOT NULL, value_points TEXT NOT NULL);";
	
	public static final String DATABASE_TABLE_PHOTO = "PHOTO";
	/**
	 * idUser is the key, so at most one photo row per user id.
	 */
	private static final String DATABASE_CREATE_PHOTO =
        "CREATE TABLE PHOTO (idUser INTEGER PRIMARY KEY, path TEXT NOT NULL, datepic DATE NOT NULL );";

    private static final String TAG = "DBHelper";


	public DHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_STATION);
        db.execSQL(DATABASE_CREATE_CATEGORY);
        db.execSQL(DATABASE_CREATE_PHOTO);
        
    }
    public String addStation(Integer id, String name,String x, String y, String actif){
        // Values go in as quoted literals: addStation(3, "Nation", "2.39", "48.84", "1") gives
        // VALUES (3, 'Nation' , '2.39' , '48.84' ,'1').
        return "INSERT INTO STATION(id, name , x , y ,actif) VALUES (" + id.toString() + ", '" + name + "' , '" + x + "' , '" + y + "' ,'" + actif + "');";
    	
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS STATION");
        db.execSQL("DROP TABLE IF EXISTS CATEGORY");
        db.execSQL("DROP TABLE IF EXISTS PHOTO");
        onCreate(db);
    }
}
