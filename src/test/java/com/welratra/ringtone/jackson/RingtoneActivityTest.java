/*
 * Robolectric tests of the ringtone screen. open launches the app, lets RingtoneActivity.show
 * record its intent, and starts RingtoneActivity from that intent; absent and placed decide
 * beforehand whether the ringtone's file exists under Downloader.AUDIO_PATH. Playback is observed
 * through the ShadowMediaPlayer instances that recordPlayers captures. Downloads and ringtone
 * setting report through toasts, which awaitToast waits for by running the main looper. Downloads
 * reach StandInServer through the proxy that LauncherTest.standIn sets, and tearDown stops that
 * server through LauncherTest.stop, which also covers tests that never start one.
 */
package com.welratra.ringtone.jackson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInServer server;
	/**
	 * Filled in creation order by the listener that recordPlayers installs, so lastPlayer belongs
	 * to the latest play click.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@After
	public void tearDown() {
		LauncherTest.stop(server);
	}

	/** A ringtone whose file is not yet under AUDIO_PATH. */
	private static Ringtone absent(String title, String file) {
		// Deleting the file first keeps a test independent of any file an earlier test left at the
		// same path.
		new File(Downloader.AUDIO_PATH + file).delete();
		return new Ringtone(title, file);
	}

	private static File placed(Ringtone ringtone) throws Exception {
		// The folder is created before writing, so the write does not fail on a missing directory.
		Downloader.get().createDir();
		File file = new File(Downloader.AUDIO_PATH + ringtone.mFile);
		Files.write(file.toPath(), new byte[] { 7, 7, 7 });
		return file;
	}

	/** RingtoneActivity as the launcher's intent opens it. */
	private static RingtoneActivity open(Ringtone ringtone) throws Exception {
		Activity launcher = LauncherTest.launch();
		RingtoneActivity.show(launcher, ringtone);
		// The intent comes from show itself, so the screen opens with exactly the extras that show
		// put in.
		return Robolectric.buildActivity(RingtoneActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
	}

	private static int icon(Activity activity) {
		// The icon is compared by resource id: download while the file is missing, ringtone once
		// it is present.
		return shadowOf(((ImageView) activity.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	/** Runs the main looper until a toast beyond the first `shown` ones appears, and returns its text. */
	private static String awaitToast(int shown) throws InterruptedException {
		// Waits at most 1000 rounds of 10 ms, about 10 seconds. Each round idles the main looper,
		// so UserTask's onPostExecute can run there and show its toast; if none arrives, the older
		// latest text is returned and the caller's assertion fails.
		for (int i = 0; i < 1000 && ShadowToast.shownToastCount() <= shown; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String tap(Activity activity) throws InterruptedException {
		// Counted before the click, so a toast from an earlier step is not taken for this one.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(R.id.img).performClick();
		return awaitToast(shown);
	}

	private void recordPlayers() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every source gets media info with a 1000 ms length, so the shadow players accept any
		// file or asset they are given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Names a descriptor source by its offset, so an asset at offset 1234 becomes fd@1234 and
		// can be compared with the asset's own descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
	}

	private ShadowMediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Test
	public void iconTellsWhetherTheFileIsPresent() throws Exception {
		Ringtone bad = absent("Bad", "Bad.mp3");
		assertEquals(R.drawable.download, icon(open(bad)));
		placed(bad);
		assertEquals(R.drawable.ringtone, icon(open(bad)));
	}

	@Test
	public void playPreviewsTheAssetThenTheDownloadedFile() throws Exception {
		recordPlayers();
		Ringtone bad = absent("Bad", "Bad.mp3");
		open(bad).findViewById(R.id.play).performClick();
		// The expected source is built from the asset's own start offset, so the test does not
		// depend on where packaging placed it.
		AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd("Bad.mp3");
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		assertEquals(DataSource.toDataSource("fd@" + asset.getStartOffset()), lastPlayer().getDataSource());

		// Once the file exists, play must use its path instead of the asset.
		File file = placed(bad);
		open(bad).findViewById(R.id.play).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		assertEquals(DataSource.toDataSource(file.getPath()), lastPlayer().getDataSource());
	}

	@Test
	public void backReleasesThePlayerAndFinishes() throws Exception {
		recordPlayers();
		RingtoneActivity activity = open(absent("Bad", "Bad.mp3"));
		activity.findViewById(R.id.play).performClick();
		activity.findViewById(R.id.menu_back).performClick();
		// END is the player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadSavesTheServedFileOrAsksToTryAgain() throws Exception {
		File site = tmp.newFolder();
		byte[] served = { 1, 2, 3, 4, 5 };
		Files.write(new File(site, "Can't let her.mp3").toPath(), served);
		// The server gets no accounts, because only the download route is used here.
		server = LauncherTest.standIn(site);

		Ringtone held = absent("Can't let her", "Can't let her.mp3");
		RingtoneActivity activity = open(held);
		ViewAnimator switcher = (ViewAnimator) activity.findViewById(R.id.switcher_menu);
		// Before the tap the switcher shows the back button; while the download runs another child
		// shows, and the back button returns once the toast appears.
		assertEquals(R.id.menu_back, switcher.getCurrentView().getId());
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(R.id.img).performClick();
		assertTrue(switcher.getCurrentView().getId() != R.id.menu_back);
		assertEquals("Successfully downloaded ringtone.", awaitToast(shown));
		assertEquals(R.id.menu_back, switcher.getCurrentView().getId());
		assertArrayEquals(served, Files.readAllBytes(new File(Downloader.AUDIO_PATH + held.mFile).toPath()));
		assertEquals(R.drawable.ringtone, icon(activity));
		// The space in the name is sent percent-encoded as %20, which is the raw path the server
		// records.
		assertEquals(Collections.singletonList("GET www.ringtone-vendor.example/Ringtone/Jackson/Can't%20let%20her.mp3"),
				server.requests());
		// With the file now present, the same tap sets the ringtone instead of downloading again.
		assertEquals("Successfully set as ringtone", tap(activity));

		RingtoneActivity missing = open(absent("Bad", "Bad.mp3"));
		// Bad.mp3 is not in the served folder, so the server answers 404. Each failure keeps the
		// download icon, so the next tap tries again, which makes 3 requests in all.
		assertEquals("Unable to download ringtone. Try again...", tap(missing));
		assertEquals(R.drawable.download, icon(missing));
		assertEquals("Unable to download ringtone. Try again...", tap(missing));
		assertEquals(3, server.requests().size());

		// The next answer is cut after 2 of its 5 bytes and the server stops, so this download
		// fails partway, and reopening must still show the download icon.
		server.dropAfter(2);
		Ringtone cut = absent(held.mTitle, held.mFile);
		assertEquals("Unable to download ringtone. Try again...", tap(open(cut)));
		assertEquals(R.drawable.download, icon(open(cut)));
	}

	@Test
	public void tapOnAPresentFileSetsItAsTheRingtone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Ringtone thriller = absent("Thriller", "Thriller.mp3");
		File file = placed(thriller);
		assertEquals("Successfully set as ringtone", tap(open(thriller)));

		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The first tap inserts a row holding the file's absolute path, flagged as a ringtone, and
		// makes that row's URI with its id the default ringtone.
		ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
		ContentValues row = insert.getContentValues();
		assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		assertEquals(insert.getUri(), ContentUris.removeId(ringtone));

		// set again: the row MediaStore holds for the file is reused
		RoboCursor stored = new RoboCursor();
		stored.setColumnNames(Collections.singletonList(MediaStore.MediaColumns._ID));
		stored.setResults(new Object[][] { { ContentUris.parseId(ringtone) } });
		resolver.setCursor(insert.getUri(), stored);
		assertEquals("Successfully set as ringtone", tap(open(thriller)));
		// The lookup must select by the file's absolute path, and no second insert may follow.
		assertArrayEquals(new String[] { file.getAbsolutePath() }, stored.selectionArgs);
		assertEquals(1, resolver.getInsertStatements().size());
		assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}
}
