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

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.UpdateServer;

/**
 * The bundled database's video clip comes from the update host stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void clipIsDownloadedOnceThenPlayed() throws Exception {
		File clips = Files.createTempDirectory("clips").toFile();
		byte[] clip = new byte[5000];
		clip[4999] = 7;
		Files.write(new File(clips, "clip.mp4").toPath(), clip);
		HttpServer server = UpdateServer.start(new File("target/assets/db/greenhajj.sqlite"), clips, UpdateServer.PORT);
		ContentActivity content = ContentActivityTest.open(7);
		File saved = new File(new GreenHajjHelper(content).getDownloadDir(), "clip.mp4");
		try {
			content.findViewById(R.id.btn_video).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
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

	@Test
	public void playerStartsWhenPreparedAndClosesAfterCompletion() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideo.class).putExtra(PlayVideo.URL_VIDEO, "/clip.mp4");
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(player.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(player.isFinishing());
	}
}
