/*
 * SQLite access layer for the STATION and PHOTO tables built by DHelper. Reads go through
 * ExecuteQuery, which opens the database, runs a parameterised query and returns the cursor on its
 * first row. Station rows are mapped to Station objects, parsing the text x and y columns as
 * doubles. Inserts either use the shared initialValues buffer (debutListValue, put, then insert
 * after open) or open their own connection.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.aldevex.application.android.checkmymetroparis.model.Station;

import java.util.ArrayList;

public class DBAdapter {

    private static final String TAG = "DBAdapter";
    private final Context context;
    private DHelper databaseHelper;
    private SQLiteDatabase db;
	/**
	 * Shared row buffer filled by put and insertStation, emptied only by debutListValue.
	 */
	private ContentValues initialValues;



    public DBAdapter(Context ctx) 
    {
        this.context = ctx;
        this.databaseHelper = new DHelper(context);
        this.initialValues = new ContentValues();
   
    }
    
    //---opens the database---
    public DBAdapter open() throws SQLException 
    {
    	// Sets db, which insert() needs; call this before insert().
    	db = databaseHelper.getWritableDatabase();

    	return this;
    }

    //---closes the database---    
    public void close() 
    {
        databaseHelper.close();
    }
    
    //---Execution de la query---   
    public Cursor ExecuteQuery(String Query, String[] value) {

    	db = databaseHelper.getWritableDatabase();
    	
    	Cursor mCursor = db.rawQuery(Query, value);
    	
    	if (mCursor != null) 
    	{
    		// Positioning on the first row lets getStation read columns without moving the cursor.
    		mCursor.moveToFirst();
    	}
	    
    	databaseHelper.close();

	    return mCursor;
    }
    
    //---------------------------------------------
    // Methode publique d'ajout de valeur en base
	//---------------------------------------------
	
    public void debutListValue(){
		this.initialValues = new ContentValues();
	}

    public void put(String key, String value){
		this.initialValues.put(key, value);
	}
   
    public ArrayList<Station> getAllStation(){
    	ArrayList<Station> listStations = new ArrayList<Station>();
    	String Query = "SELECT * FROM STATION ";

    	Cursor mCursor = ExecuteQuery(Query, null);
	    
	    for (int i = 0; i < mCursor.getCount(); i++) {
	    	mCursor.moveToPosition(i);
	    	Station station = new Station();
	    	
	    	station.setId(mCursor.getString(mCursor.getColumnIndex("id")));
	    	
	    	station.setName(mCursor.getString(mCursor.getColumnIndex("name")));
	    	
	    	// x and y are stored as TEXT; a non-numeric value throws NumberFormatException.
	    	station.setX(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("x"))));
	    	
	    	station.setY(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("y"))));

	    	listStations.add(station);
	    	
	    }
	    mCursor.close();
    	
	    return listStations;
    }
    
    public ArrayList<Station> getAllStationWithString(String name){
    	ArrayList<Station> listStations = new ArrayList<Station>();
    	String Query = "SELECT * FROM STATION WHERE name like ? ";

    	// Wraps the text for a substring match: "Bas" finds "Bastille". A % or _ typed by the user
    	// acts as a wildcard.
    	Cursor mCursor = ExecuteQuery(Query, new String[] { "%" + name + "%" });
	    
	    for (int i = 0; i < mCursor.getCount(); i++) {
	    	mCursor.moveToPosition(i);
	    	Station station = new Station();
	    	
	    	station.setId(mCursor.getString(mCursor.getColumnIndex("id")));
	    	
	    	station.setName(mCursor.getString(mCursor.getColumnIndex("name")));
	    	
	    	station.setX(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("x"))));
	    	
	    	station.setY(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("y"))));

	    	listStations.add(station);
	    	
	    }
	    mCursor.close();
    	
	    return listStations;
    }
    
    
    /**
     * Returns the cursor open; the caller must close it.
     */
    public Cursor getPicture( String id){
    	String Query = "SELECT * FROM PHOTO WHERE idUser = ?";

	    Cursor mCursor = ExecuteQuery(Query, new String[] { String.valueOf(id) });
	    
	   return mCursor;
	   
    }
    
    public void insertPhoto(String id , String path){
    	// Uses its own helper and connection, independent of db and databaseHelper.
    	DHelper dbHelper = new DHelper(context.getApplicationContext());
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    // SQLite's date() stores the current date as YYYY-MM-DD.
	    String Query = "INSERT INTO PHOTO (idUser , path , datepic ) VALUES ( ? , ? , date()) ";
	    // idUser is the PHOTO primary key, so a second photo for the same id makes execSQL throw
	    // SQLException.
	    db.execSQL(Query, new Object[] { id, String.valueOf(path) });
	    db.close();

    }
    
    public Station getStation(String id_station){
    	
    	Station station = new Station();
    	String Query = "SELECT * FROM STATION WHERE id = ?";
    	Cursor mCursor = ExecuteQuery(Query, new String[] { String.valueOf(id_station) });
	    
    	station.setId(id_station);
    	
    	// With no matching row the cursor is empty and this read throws.
    	station.setName(mCursor.getString(mCursor.getColumnIndex("name")));
    	
    	station.setX(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("x"))));
    	
    	station.setY(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("y"))));
    	mCursor.close();

    	return station;
    	
    }
     
	
	 public long insert() 
	    {
	    	
	        // Writes whatever is in initialValues; after insertStation that buffer still holds its
	        // values.
	        return db.insert("STATION", null, initialValues);
	    }

	    //---insert a station into the database---
	    public long insertStation(Integer id, String name,String x, String y, String actif) 
	    {
	    	 long idUser =0;
	        try { 
	        	 db = this.databaseHelper.getWritableDatabase();

	        	 // Adds to the shared buffer, so keys from earlier put calls also go into this
	        	 // row.
	        	 initialValues.put("id", id);
	     		initialValues.put("name", name);
	     		initialValues.put("x", x);
	     		initialValues.put("y", y);
	     		initialValues.put("actif", actif);
	     		// db.insert returns -1 on failure, such as a duplicate id, instead of throwing.
	     		idUser = db.insert("STATION", null, initialValues);
	        } 
	        catch (SQLException sqle){
	        	Log.e(TAG, "insertUser Error");
	        	Log.e(TAG, "Exception : " + sqle);
	        }
	        finally{
	        	this.databaseHelper.close();
	        }
	        return idUser;
	    }
}
