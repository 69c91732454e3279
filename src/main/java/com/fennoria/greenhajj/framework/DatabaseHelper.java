package com.fennoria.greenhajj.framework;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	//The Android's default system path of your application database.
    private static String DB_PATH;
    private static String REMOTE_DB_PATH = "http://app-data.example/db"; 
 
    private static final String DB_NAME = "greenhajj.sqlite";
    
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
    private static final String TAG = "Database Framework";
    /**
     * Database version
     */
    private static final int DATABASE_VERSION = 3;

    private final String[] DATABASE_CREATE={null};

    public DatabaseHelper(Context context) {

        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
        try {
	 		  createDataBase();
	 		 
	 	} catch (IOException e1) {
	        Log.e(TAG, e1.getMessage());
	    }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
 
    	boolean dbExist = checkDataBase();
 
    	if(dbExist){
    		 String myPath = DB_PATH + DB_NAME;
 	    	File file = new File(myPath);
 	    	// The bundled database is as new as the installed app: it replaces a local one written
 	    	// before the app was installed or updated, and a downloaded update stays
 	    	if(file.lastModified() < new File(myContext.getApplicationInfo().sourceDir).lastModified())
 	    	{
 	    		file.delete();
 	    		copyDataBase();
 	    	}
    	}else{
 
        	//By calling this method and empty database will be created into the default system path
               //of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	Log.d(TAG,"Database not exist");
        	try {
 
    			copyDataBase();
 
    		} catch (Exception e) {
 
        		throw new Error("Error copying database");
 
        	}
    	}
 
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
        SQLiteDatabase checkDB = null;
        try{
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY );
        }catch(SQLiteException e){
            //database does't exist yet.
        	Log.e(TAG, "Database Not Existen");
        }
 
        if(checkDB != null){
            checkDB.close();
        }
 
        return checkDB == null ? false : true;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open("db/"+DB_NAME);
    	
    	// Path to the just created empty db
    	String outFileName = DB_PATH + DB_NAME;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
 
    public void openDataBase() throws SQLException{
 
    	//Open the database
        String myPath = DB_PATH + DB_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
 
    }
    
    @Override
	public synchronized void close() {
 
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
 
}
