/*
 * Robolectric tests of DatabaseAdapter on the bundled database. Open copies the asset when no
 * local file exists or the local one is older than the app, and queries and inserts are checked
 * against the bundled rows.
 */
package com.fennoria.greenhajj.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	@Test
	public void firstOpenCopiesTheBundledDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		// No local file exists before Open. Afterwards the counts are those of the bundled file:
		// 19 menus, 9 contents and 2 languages.
		assertFalse(context.getDatabasePath("greenhajj.sqlite").exists());
		DatabaseAdapter db = new DatabaseAdapter(context).Open();
		assertEquals(19, db.getAllMenus().getCount());
		assertEquals(9, db.getAllContents().getCount());
		assertEquals(2, db.getAllLanguages().getCount());
	}

	@Test
	public void databaseOlderThanTheAppIsReplacedByTheBundledOne() {
		File local = RuntimeEnvironment.getApplication().getDatabasePath("greenhajj.sqlite");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(local, null);
		old.execSQL("create table menus (_id integer)");
		old.close();
		// A local database holding a bare menus table, dated at the epoch, is older than the app.
		// Open replaces it, and the bundled count of 19 returns.
		local.setLastModified(0);
		assertEquals(19, new DatabaseAdapter(RuntimeEnvironment.getApplication()).Open().getAllMenus().getCount());
	}

	@Test
	public void queriesOnTheBundledSchema() {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).Open();
		// getMenuRelated maps a menu to its counterpart in the other language in both directions
		// and gives 0 for an unknown id; getParentId also gives 0 for one.
		assertEquals(89, db.getMenuRelated(1, "id"));
		assertEquals(1, db.getMenuRelated(89, "en"));
		assertEquals(0, db.getMenuRelated(999, "en"));
		assertEquals(4, db.getParentId(10));
		assertEquals(0, db.getParentId(999));
		// The breadcrumb of menu 10 lists its ancestors nearest first, menu 4 and then root 1,
		// without menu 10 itself. A root menu's breadcrumb is empty.
		ArrayList<ItemMenu> crumbs = db.getBreadCrumb(10);
		assertEquals(2, crumbs.size());
		assertEquals(4, crumbs.get(0).id);
		assertEquals("Panduan", crumbs.get(0).title);
		assertEquals(1, crumbs.get(1).id);
		assertEquals("Bagian A", crumbs.get(1).title);
		assertTrue(db.getBreadCrumb(1).isEmpty());
		assertTrue(db.menuHasContent(5));
		assertFalse(db.menuHasContent(8));
		Cursor content = db.fetchContents(3);
		// Content row 3 belongs to menu 6 and holds an image blob.
		assertEquals(6, content.getInt(content.getColumnIndex("menu_id")));
		assertNotNull(content.getBlob(content.getColumnIndex("gambar")));
		assertEquals("en", db.fetchLanguages(2).getString(1));
	}

	@Test
	public void insertsAreReadBack() {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).Open();
		// The new menu is a child of menu 1, so menu 1's children rise from 5 to 6. Column 6 of a
		// content row holds its video URL.
		db.insertMenus(200, "Baru", null, null, 1, "Y", "id", 0);
		db.insertContents(200, 200, "id", "<p>Baru</p>", null, "http://127.0.0.1/v.mp4", 0);
		db.insertLanguages(3, "ar", "Arabic");
		assertEquals("Baru", db.fetchMenus(200).getString(1));
		assertEquals(6, db.getChildMenu(1).getCount());
		assertTrue(db.menuHasContent(200));
		assertEquals("http://127.0.0.1/v.mp4", db.fetchContents(200).getString(6));
		assertEquals("Arabic", db.fetchLanguages(3).getString(2));
	}
}
