package com.fennoria.greenhajj.framework;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/**
 * Binds menu rows to the menu_item layout. The cursor's _id is the list item id.
 */
public class MenuAdapter extends SimpleCursorAdapter {

	public MenuAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}

	/**
	 * The bullet keeps the image its layout gives: the _id bound to it is no image resource.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
	}
}
