/*
 * Robolectric tests of the video path. ContentActivity's video button downloads menu 7's clip into
 * the download folder under a progress dialog, then starts PlayVideo with the saved path, and a
 * second click plays the saved file. DownloadVideo finishes a partly saved file and handles a
 * response of unknown length. PlayVideo starts on prepare and finishes three seconds after
 * completion.
 */
package com.fennoria.greenhajj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.fennoria.greenhajj.framework.DownloadVideo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubs.UpdateServer;

/**
 * The bundled database's video clip comes from the update host stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	byte[] clip = new byte[5000];
	File clips;

	@Before
	public void writeClip() throws Exception {
		// Setting the last byte means a copy cut short cannot compare equal to the 5000-byte clip.
		clip[4999] = 7;
		clips = Files.createTempDirectory("clips").toFile();
		Files.write(new File(clips, "clip.mp4").toPath(), clip);
	}

	@Test
	public void clipIsDownloadedOnceThenPlayed() throws Exception {
		// Serves clip.mp4 from the temporary folder on UpdateServer.PORT, where the bundled
		// database's video row points.
		HttpServer server = UpdateServer.start(new File("target/assets/db/greenhajj.sqlite"), clips, UpdateServer.PORT);
		ContentActivity content = ContentActivityTest.open(7);
		File saved = new File(new GreenHajjHelper(content).getDownloadDir(), "clip.mp4");
		try {
			content.findViewById(R.id.btn_video).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			// The server is stopped before the checks, so the second click at the end can only
			// play the saved file.
			SplashScreenTest.waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
		} finally {
			server.stop(0);
		}
		Intent play = shadowOf(content).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(saved.getPath(), play.getStringExtra(PlayVideo.URL_VIDEO));
		assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
		content.findViewById(R.id.btn_video).performClick();
		assertEquals(saved.getPath(), shadowOf(content).getNextStartedActivity().getStringExtra(PlayVideo.URL_VIDEO));
	}

	/**
	 * Runs a DownloadVideo directly on a URL at the server's port. It waits until the player is
	 * started, drops that intent and stops the server.
	 */
	static void download(ContentActivity content, HttpServer server, File saved) throws Exception {
		new DownloadVideo(content, saved.getPath()).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/clips/clip.mp4");
		SplashScreenTest.waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
		shadowOf(content).getNextStartedActivity();
		server.stop(0);
	}

	@Test
	public void partOrUnknownLengthIsDownloadedWhole() throws Exception {
		ContentActivity content = ContentActivityTest.open(7);
		File part = new File(new GreenHajjHelper(content).getDownloadDir(), "part.mp4");
		// A file holding the first 3000 of the 5000 bytes ends up as the whole clip. Port 0 lets
		// the system pick a free port.
		Files.write(part.toPath(), Arrays.copyOf(clip, 3000));
		download(content, UpdateServer.start(part, clips, 0), part);
		assertArrayEquals(clip, Files.readAllBytes(part.toPath()));
		HttpServer unknownLength = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		unknownLength.createContext("/", exchange -> {
			// A length of 0 in sendResponseHeaders makes the body chunked, so the client gets no
			// content length and must read until the stream ends.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(clip);
			}
		});
		unknownLength.start();
		File whole = new File(part.getParent(), "whole.mp4");
		download(content, unknownLength, whole);
		assertArrayEquals(clip, Files.readAllBytes(whole.toPath()));
	}

	@Test
	public void playerStartsWhenPreparedAndClosesAfterCompletion() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideo.class).putExtra(PlayVideo.URL_VIDEO, "/clip.mp4");
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
		// PlayVideo shows a loading dialog at once, and the first child of its content view is the
		// VideoView.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		// The prepared callback closes the dialog and starts playback.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		// The player finishes 3000 ms after completion: it is still open at 2900 ms and finishing
		// by 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(player.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(player.isFinishing());
	}
}
