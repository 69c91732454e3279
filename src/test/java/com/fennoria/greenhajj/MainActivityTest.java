/*
 * Robolectric test of MainActivity. The language buttons store the choice and toast it, and the
 * three menu buttons then open MenuActivity with root ids 89, 90, 91 in English or 1, 2, 3 in
 * Indonesian.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main = Robolectric.setupActivity(MainActivity.class);

	/**
	 * Clicks a menu button and returns the PID of the intent it started, or -1 when that intent
	 * carries no PID.
	 */
	int openedMenu(int button) {
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity().getIntExtra(MenuActivity.PID, -1);
	}

	@Test
	public void menusOpenByTheLanguageButtonsChoice() {
		main.findViewById(R.id.btnlang_en).performClick();
		assertEquals("en", new GreenHajjHelper(main).getLanguage());
		assertEquals(main.getString(R.string.switch_to_en), ShadowToast.getTextOfLatestToast());
		assertEquals(89, openedMenu(R.id.menuA));
		assertEquals(90, openedMenu(R.id.menuB));
		assertEquals(91, openedMenu(R.id.menuC));
		main.findViewById(R.id.btnlang_id).performClick();
		assertEquals("id", new GreenHajjHelper(main).getLanguage());
		assertEquals(main.getString(R.string.switch_to_id), ShadowToast.getTextOfLatestToast());
		assertEquals(1, openedMenu(R.id.menuA));
		assertEquals(2, openedMenu(R.id.menuB));
		assertEquals(3, openedMenu(R.id.menuC));
	}
}
