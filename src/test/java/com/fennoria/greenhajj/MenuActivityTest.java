/*
 * Robolectric tests of MenuActivity on the bundled database, opened at menu 1 with Indonesian
 * stored. The list shows a menu's children, and a click on a child that has children lists them. A
 * click on a leaf with content starts ContentActivity, a leaf without content toasts, and the
 * English button swaps to the related menu.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	MenuActivity menu = open(1);

	static MenuActivity open(int pid) {
		new GreenHajjHelper(RuntimeEnvironment.getApplication()).setLanguage("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra(MenuActivity.PID, pid);
		return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
	}

	void click(int position) {
		ListView list = menu.getListView();
		// performItemClick needs the item id, which is taken from the adapter at that position;
		// MenuAdapter gives it as the row's _id.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Checks the activity title and the number of rows. The breadcrumb bar must hold a single
	 * button whose text is "»" followed by the title.
	 */
	void assertShows(String title, int children) {
		assertEquals(title, menu.getTitle());
		assertEquals(children, menu.getListView().getAdapter().getCount());
		LinearLayout crumbs = menu.findViewById(R.id.bc_container);
		assertEquals(1, crumbs.getChildCount());
		assertEquals("\u00BB " + title, ((Button) crumbs.getChildAt(0)).getText().toString());
	}

	@Test
	public void listsThePublishedChildrenAndFollowsThem() {
		assertShows("Bagian A", 5);
		click(0);
		assertShows("Panduan", 1);
		// Once inside a child menu, the header gets a bitmap background.
		assertTrue(menu.findViewById(R.id.menu_header).getBackground() instanceof BitmapDrawable);
		click(0);
		Intent content = shadowOf(menu).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
		// The single child of "Panduan" is menu 10, a leaf with content, so the click starts
		// ContentActivity with that id.
		assertEquals(10, content.getIntExtra(ContentActivity.MENU_ID, 0));
	}

	@Test
	public void leafWithoutContentToasts() {
		// Position 4 is the fifth child of menu 1, a leaf with no content. It toasts and starts
		// nothing.
		click(4);
		assertEquals(menu.getString(R.string.content_not_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void languageButtonSwitchesToTheRelatedMenu() {
		menu.findViewById(R.id.btnlang_en).performClick();
		// Switching to English lists the related menu, "Section A", which also has five children,
		// and hides the English button.
		assertShows("Section A", 5);
		assertEquals("en", new GreenHajjHelper(menu).getLanguage());
		assertEquals(menu.getString(R.string.switch_to_en), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, menu.findViewById(R.id.btnlang_en).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnlang_id).getVisibility());
	}
}
