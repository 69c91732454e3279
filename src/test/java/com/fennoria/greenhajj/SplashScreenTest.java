/*
 * Robolectric tests of SplashScreen. On start it copies the bundled database when none is local,
 * then asks the host at the greenhajj.update_url property for the remote database's time and size.
 * When the local file is older, it downloads the remote one under a progress dialog; otherwise it
 * moves on to HomeActivity after its delay. Tests serve files through UpdateServer on its fixed
 * port, stop it after each test, and drive the main looper so that posted work runs.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ImageView;

import com.fennoria.greenhajj.framework.DatabaseAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.UpdateServer;

/**
 * The splash and its database update, against the update host stand-in in stubs/ on its default
 * port. The start test starts no stand-in, so there the host is unreachable unless one runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	static {
		// The static block runs once before any test in this class, and it keeps a URL already
		// given as a system property.
		if (System.getProperty("greenhajj.update_url") == null)
			System.setProperty("greenhajj.update_url", "http://127.0.0.1:" + UpdateServer.PORT + UpdateServer.BASE);
	}
	HttpServer server;
	/**
	 * The app's local database file, which tests prepare before creating the splash and inspect
	 * afterwards.
	 */
	File local = RuntimeEnvironment.getApplication().getDatabasePath("greenhajj.sqlite");

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	/** Serves a copy of the bundled database, modified at the given time. */
	File serve(long modified) throws Exception {
		// A temporary copy is served, so tests can change its rows and time without touching the
		// bundled asset under target/assets.
		File served = File.createTempFile("served", ".sqlite");
		Files.copy(Paths.get("target/assets/db/greenhajj.sqlite"), served.toPath(), StandardCopyOption.REPLACE_EXISTING);
		served.setLastModified(modified);
		// The server answers both the metadata request, from this file's time and size, and the
		// download of the file itself.
		server = UpdateServer.start(served, served.getParentFile(), UpdateServer.PORT);
		return served;
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each time so
	 * that results posted from background threads run. The final assert fails if the condition
	 * never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	Intent followSplash(SplashScreen splash) {
		// Six seconds of main-looper time covers the splash delay, after which the next activity
		// has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void start() {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertTrue(local.exists());
		Intent next = followSplash(splash);
		// Exactly one activity was started, and by then the splash image shows splash2.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ImageView image = splash.findViewById(R.id.splashImg);
		assertEquals(R.drawable.splash2, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Building HomeActivity from the splash's intent checks that the intent can start it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		System.out.println("SplashScreen reached " + home.getClass().getSimpleName());
	}

	@Test
	public void firstRunCopiesTheBundledDatabase() throws Exception {
		serve(System.currentTimeMillis());
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertTrue(local.exists());
		// Menu 1 of the local copy has five children, so the bundled file was copied before setup
		// returned.
		assertEquals(5, new DatabaseAdapter(splash).Open().getChildMenu(1).getCount());
		assertEquals(HomeActivity.class.getName(), followSplash(splash).getComponent().getClassName());
	}

	@Test(timeout = 20000)
	public void silentHostHoldsTheSplashAFewSecondsAtMost() throws Exception {
		// This socket accepts connections but never answers. Setup still returns within five
		// seconds, and the splash then goes home.
		try (ServerSocket silent = new ServerSocket(UpdateServer.PORT, 50, InetAddress.getLoopbackAddress())) {
			long start = System.currentTimeMillis();
			SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
			assertTrue(System.currentTimeMillis() - start < 5000);
			assertEquals(HomeActivity.class.getName(), followSplash(splash).getComponent().getClassName());
		}
	}

	@Test
	public void olderDatabaseIsDownloadedAgainThenATapOpensHome() throws Exception {
		File served = serve(System.currentTimeMillis());
		SQLiteDatabase changed = SQLiteDatabase.openDatabase(served.getPath(), null, 0);
		changed.execSQL("update menus set title='Baru' where _id=1");
		changed.close();
		served.setLastModified(System.currentTimeMillis());
		// A one-byte local file dated a minute before the served one counts as older, so a
		// download starts under a progress dialog.
		Files.write(local.toPath(), new byte[] {1});
		local.setLastModified(served.lastModified() - 60000);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> "Update database Success!".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, the local file equals the served bytes and the changed title is
		// read back from it.
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(local.toPath()));
		assertEquals("Baru", new DatabaseAdapter(splash).Open().fetchMenus(1).getString(1));
		// After an update the splash does not move on by itself; a tap on the image starts
		// HomeActivity.
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash.findViewById(R.id.splashImg).performClick();
		assertEquals(HomeActivity.class.getName(), followSplash(splash).getComponent().getClassName());
	}

	@Test
	public void failedDownloadKeepsTheDatabase() throws Exception {
		File missing = Files.createTempDirectory("missing").toFile();
		// The database argument is a directory, so the metadata still reports a time, but
		// /db/greenhajj.sqlite answers 404.
		server = UpdateServer.start(missing, missing, UpdateServer.PORT);
		Files.write(local.toPath(), new byte[] {1});
		local.setLastModified(missing.lastModified() - 60000);
		Robolectric.setupActivity(SplashScreen.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The dialog closes with no success toast, and the one-byte local file is left as it was.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, local.length());
	}

	@Test
	public void databaseNotOlderIsKept() throws Exception {
		// The served file is dated a minute back, so the freshly written local file is newer. No
		// dialog shows, and the splash goes home.
		serve(System.currentTimeMillis() - 60000);
		Files.write(local.toPath(), new byte[] {1});
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(HomeActivity.class.getName(), followSplash(splash).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, local.length());
	}
}
