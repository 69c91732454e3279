/*
 * Robolectric tests of the home screen. Its three section buttons open MenuActivity with a root
 * menu id chosen by language. The language buttons swap the section backgrounds and their own
 * visibility, and the floating menu toggles and starts the rate, share and donate screens. The
 * helpers click a view, then read back the started intent or the drawable resource a background
 * was made from.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

	int openedMenu(int button) {
		home.findViewById(button).performClick();
		// The default of -1 makes an intent without PID fail the equality check instead of passing
		// by chance.
		return shadowOf(home).getNextStartedActivity().getIntExtra(MenuActivity.PID, -1);
	}

	int background(int button) {
		return shadowOf(home.findViewById(button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void sectionsOpenTheMenuOfTheStoredLanguage() {
		// Indonesian is stored first, yet the rebuilt home reports "en", so creating this screen
		// sets English. English sections open 89, 91, 90 and Indonesian ones open 1, 3, 2, since
		// on this screen B and C are in that order.
		new GreenHajjHelper(home).setLanguage("id");
		home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("en", new GreenHajjHelper(home).getLanguage());
		assertEquals(89, openedMenu(R.id.btn_menua));
		assertEquals(91, openedMenu(R.id.btn_menub));
		assertEquals(90, openedMenu(R.id.btn_menuc));
		home.findViewById(R.id.btnlang_id).performClick();
		assertEquals(1, openedMenu(R.id.btn_menua));
		assertEquals(3, openedMenu(R.id.btn_menub));
		assertEquals(2, openedMenu(R.id.btn_menuc));
	}

	@Test
	public void languageButtonsSwapBackgroundsAndButtons() {
		View en = home.findViewById(R.id.btnlang_en), id = home.findViewById(R.id.btnlang_id);
		// At start the English button is hidden because English is current. Each click stores the
		// other language, switches the backgrounds to that language's drawables, toasts, and swaps
		// which of the two buttons shows.
		assertEquals(View.GONE, en.getVisibility());
		id.performClick();
		assertEquals("id", new GreenHajjHelper(home).getLanguage());
		assertEquals(R.drawable.bgmenu_b_id, background(R.id.btn_menub));
		assertEquals(home.getString(R.string.switch_to_id), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, en.getVisibility());
		assertEquals(View.GONE, id.getVisibility());
		en.performClick();
		assertEquals("en", new GreenHajjHelper(home).getLanguage());
		assertEquals(R.drawable.bgmenu_c_en, background(R.id.btn_menuc));
		assertEquals(home.getString(R.string.switch_to_en), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, en.getVisibility());
		assertEquals(View.VISIBLE, id.getVisibility());
	}

	@Test
	public void floatingMenu() {
		View container = home.findViewById(R.id.menu_container), show = home.findViewById(R.id.btn_show);
		// The container starts hidden, and the show and hide buttons swap its visibility with that
		// of the show button.
		assertEquals(View.GONE, container.getVisibility());
		show.performClick();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.GONE, show.getVisibility());
		home.findViewById(R.id.btn_hide).performClick();
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(View.VISIBLE, show.getVisibility());

		home.findViewById(R.id.btn_rate).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate intent views the store page for this package, as GreenHajjHelper.RateApp builds
		// it.
		assertEquals("market://details?id=com.fennoria.greenhajj", rate.getDataString());

		home.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", share.getType());
		assertEquals(home.getString(R.string.share_content_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share body is the string resource followed by an HTML link to the same store page.
		assertEquals(home.getString(R.string.share_content_body) + " <a href=\"market://details?id=com.fennoria.greenhajj\"> Play Store</a>",
				share.getStringExtra(Intent.EXTRA_TEXT));

		home.findViewById(R.id.btn_donate).performClick();
		assertEquals(DonasiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
