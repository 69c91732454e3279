/*
 * Wraps a writable SQLite database reached through DatabaseHelper and answers the app's queries
 * over four tables: menus, which form a tree through pid, contents attached to menus by menu_id,
 * languages, and menu_related, which pairs an en menu id with its counterpart. Open must run
 * before any other method, because it alone sets database. Some cursor methods return null when no
 * row matches, the fetch methods return a cursor already moved to its first row, and the getAll
 * methods return an unpositioned cursor. The scalar lookups read column 0 of the first row and
 * fall back to 0 or false.
 */
package com.fennoria.greenhajj.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DatabaseAdapter {
	
	// Database fields
	private SQLiteDatabase database;
	/**
	 * Both database and dbHelper are set only in Open; before that, every query method would
	 * dereference a null database.
	 */
	private DatabaseHelper dbHelper;
	private Context mContext;
	/**
	 * Table names used in both the query builders and the raw SQL strings.
	 */
	private static final String MENUS= "menus";
	private static final String RELATES= "menu_related";
	private static final String CONTENTS= "contents";
	private static final String LANGUAGES= "languages";
	
	
	// column table menus	
		public final String MENUS_ID  = "_id";
		public final String MENUS_TITLE  = "title";
		public final String MENUS_PICTURE = "picture";
		public final String MENUS_PICTURE_NAME= "picture_name";
		public final String MENUS_PID   = "pid";
		public final String MENUS_PUBLISHED   = "published";
		public final String MENUS_LANG   = "lang";
		public final String MENUS_RELATED_ID   = "related_id";
		
	// column table content
		public final String CONTENTS_ID  = "_id";
		public final String CONTENTS_MENU_ID  = "menu_id";
		public final String CONTENTS_LANG = "lang";
		public final String CONTENTS_CONTENT= "content";
		public final String CONTENTS_PICTURE   = "gambar";
		public final String CONTENTS_VIDEO  = "video_url";
		public final String CONTENTS_RELATED  = "related_id";
	
	// column table languages
		public final String LANGUAGES_ID  = "_id";
		public final String LANGUAGES_KODE = "kode";
		public final String LANGUAGES_LANGUAGE   = "language";
	// column related id	
		public final String RELATED_ID = "_id";
		/**
		 * The two sides of a menu_related row; getMenuRelated looks one up by the other.
		 */
		public final String RELATED_LANG_ID = "menu_id_id";
		public final String RELATED_LANG_EN = "menu_en_id";
	public DatabaseAdapter(Context context) {
	    mContext= context;
	    
	}
	/**
	  * Open the SQLite database through the helper.
	  * 
	  * @return this (self reference, allowing this to be chained in an
	  *         initialization call)
	  * @throws SQLException
	  *             if the database could be neither opened or created
	  */
	public DatabaseAdapter Open() throws SQLException {
	        // Constructing the helper also runs its createDataBase, so the bundled database file
	        // is in place before getWritableDatabase opens it.
	        dbHelper = new DatabaseHelper(mContext);
	        database = dbHelper.getWritableDatabase();
	        return this;
	}
	
	
	//FETCH ALL DATA MENUS 
	public Cursor getAllMenus() {
		  // Every menu row in every language, unfiltered and unordered.
		  return database.query(MENUS, new String[] { MENUS_ID,MENUS_TITLE,
		    MENUS_PICTURE,MENUS_PICTURE_NAME,MENUS_RELATED_ID,MENUS_PID,MENUS_PUBLISHED,MENUS_LANG
		     }, null, null, null, null, null);
	}	
	
	//FETCH CHILD MENU
	public Cursor getChildMenu(int pid){
		// Only published children ('Y') are listed; an empty result gives null, a non-null cursor
		// already sits on its first row.
		String query = "select * from menus where pid="+ Integer.toString(pid)+ " and published='Y'";
		Cursor crs;
		crs = database.rawQuery(query, null);
		return (crs.moveToFirst()==false) ? null : crs;
	}
	
	//FETCH RELATED
	public int getMenuRelated(int id,String lang){
		String query = "";
		// With "en" the id is an en menu and the other side is returned; any other lang maps the
		// other way. For example, getMenuRelated(5,"en") selects menu_id_id where menu_en_id=5, or
		// 0 if no pair exists.
		if(lang.equals("en"))
			 query = "select "+RELATED_LANG_ID+" from "+RELATES+ " where "+RELATED_LANG_EN+"="+ Integer.toString(id);
		else
			 query = "select "+RELATED_LANG_EN+" from "+RELATES+ " where "+RELATED_LANG_ID+"="+ Integer.toString(id);
		Cursor crs;
		crs = database.rawQuery(query, null);
		return (crs.moveToFirst()==false)?0:crs.getInt(0);
	}
	
	//FETCH HAS CHILD OR NOT
	public boolean hasChild(int menuid){
		// Counts every child, published or not, unlike getChildMenu.
		String query = "select count(*) from menus where pid="+ Integer.toString(menuid);
		Cursor crs;
		crs = database.rawQuery(query, null);
		return (crs.moveToFirst()==false || crs.getInt(0)<=0)?false:true;
	}
	
	//FETCH HAS CONTENT OR NOT
	public boolean hasCcontent(int menuid){
		String query = "select count(*) from contents where menu_id="+ Integer.toString(menuid);
		Cursor crs;
		crs = database.rawQuery(query, null);
		return (crs.moveToFirst()==false || crs.getInt(0)<=0)?false:true;
	}
	
	//FETCH PARENT ID		
	public int getParentId(int menuid){
		// Returns 0 both for a root menu (pid 0) and for an id with no row; getBreadCrumb stops on
		// that 0.
		String query = "select pid from menus where _id="+ Integer.toString(menuid);
		Cursor crs;
		crs = database.rawQuery(query, null);
		return (crs.moveToFirst())?crs.getInt(0):0;
	} 
	
	//FETCH BREADCRUMB
	public ArrayList<ItemMenu> getBreadCrumb(int menuid){
		// Ancestors come nearest first, and the menu itself is left out: if menu 12 has pid 7, 7
		// has pid 3 and 3 has pid 0, the result is [7, 3].
		ArrayList<ItemMenu> breadcrumb= new ArrayList<ItemMenu>();
		int pid=getParentId(menuid);
		while (pid!=0){
			Cursor menu=fetchMenus(pid);
			if(menu.moveToFirst()){
				breadcrumb.add(new ItemMenu(pid,menu.getString(menu.getColumnIndex(MENUS_TITLE))));
			}
			menu.close();
			pid= (pid==0)? 0:getParentId(pid);
		}
		return breadcrumb;
	}
	//Cek menu has content
	public boolean menuHasContent(int menuid){
		String query = "select count(*) from contents where menu_id="+ Integer.toString(menuid);
		Cursor crs;
		crs = database.rawQuery(query, null);
		return (crs.moveToFirst()==false || crs.getInt(0)<=0)?false:true;
	}
		
	//FETCH ALL DATA CONTENT
	public Cursor getAllContents() {
		  return database.query(CONTENTS, new String[] { CONTENTS_ID,CONTENTS_MENU_ID,
		    CONTENTS_LANG,CONTENTS_CONTENT,CONTENTS_PICTURE,CONTENTS_RELATED,CONTENTS_VIDEO
		     }, null, null, null, null, null);
	}
	
	public Cursor getContentByMenu(int menuid){
		  // Rows for every language of the menu; null when none, otherwise positioned on the first
		  // row.
		  String query= "select * from contents where menu_id="+Integer.toString(menuid)+" ";
		  Cursor crs;
		  crs = database.rawQuery(query,null);
		  return (crs.moveToFirst()==false)?null:crs;
	}
	
	//FETCH ALL DATA LANGUAGES
	public Cursor getAllLanguages(){
	  return database.query(LANGUAGES, new String[] { LANGUAGES_ID,LANGUAGES_KODE,
	    LANGUAGES_LANGUAGE
	     }, null, null, null, null, null);
	}
	
	public Cursor fetchMenus(long rowId) throws SQLException {

		  // A query with distinct set, matched on _id; if no row matches, the cursor is empty and
		  // the ignored moveToFirst result was false, so callers must check before reading.
		  Cursor mCursor = database.query(true, MENUS,
		    new String[]{MENUS_ID,MENUS_TITLE,MENUS_PICTURE, MENUS_RELATED_ID,MENUS_PICTURE_NAME,MENUS_PID,MENUS_PUBLISHED,MENUS_LANG}, MENUS_ID
		     + "=" + Long.toString(rowId), null, null, null, null, null);
		  if (mCursor != null) {
		   mCursor.moveToFirst();
		  }
		  return mCursor;
	}

	public Cursor fetchContents(long rowId) throws SQLException {

		  Cursor mCursor = database.query(true, CONTENTS,
		    new String[]{CONTENTS_ID,CONTENTS_MENU_ID,CONTENTS_LANG, CONTENTS_CONTENT,CONTENTS_PICTURE,CONTENTS_RELATED,CONTENTS_VIDEO}, CONTENTS_ID
		     + "=" + Long.toString(rowId), null, null, null, null, null);
		  if (mCursor != null) {
		   mCursor.moveToFirst();
		  }
		  return mCursor;
	}
	
	public Cursor fetchLanguages(long rowId) throws SQLException {

		  Cursor mCursor = database.query(true, LANGUAGES,
		    new String[]{LANGUAGES_ID,LANGUAGES_KODE,LANGUAGES_LANGUAGE}, LANGUAGES_ID
		     + "=" + Long.toString(rowId), null, null, null, null, null);
		  if (mCursor != null) {
		   mCursor.moveToFirst();
		  }
		  return mCursor;
	}
	
	//INSERT DATA MENUS 
	public void insertMenus(Integer id, String title,byte[] picture,String picturename,int pid,String published,String lang,int relatedid){
		// The caller supplies _id; SQLiteDatabase.insert reports a rejected row by returning -1
		// instead of throwing.
		ContentValues values = new ContentValues();
		
		values.put(MENUS_ID, id);
		values.put(MENUS_TITLE, title);
		// The picture bytes are stored as a blob next to its file name.
		values.put(MENUS_PICTURE, picture);
		values.put(MENUS_PICTURE_NAME, picturename);
		values.put(MENUS_PID, pid);
		values.put(MENUS_LANG, lang);
		values.put(MENUS_PUBLISHED, published);
		values.put(MENUS_RELATED_ID, relatedid);
		
		database.insert(MENUS, null, values);
	}
	
	//INSERT CONTENTS
	public void insertContents(Integer id, int menuid,String lang,String content,byte[] gambar,String video,int related){
		ContentValues values = new ContentValues();
		
		values.put(CONTENTS_ID, id);
		values.put(CONTENTS_MENU_ID, menuid);
		values.put(CONTENTS_LANG, lang);
		values.put(CONTENTS_CONTENT, content);
		values.put(CONTENTS_PICTURE, gambar);
		values.put(CONTENTS_VIDEO, video);
		values.put(CONTENTS_RELATED,related);
		
		database.insert(CONTENTS, null, values);
	}
	
	public void insertLanguages(Integer id, String kode,String language){
		ContentValues values = new ContentValues();
		
		values.put(LANGUAGES_ID, id);
		values.put(LANGUAGES_KODE, kode);
		values.put(LANGUAGES_LANGUAGE, language);
		
		database.insert(LANGUAGES, null, values);
	}
}
