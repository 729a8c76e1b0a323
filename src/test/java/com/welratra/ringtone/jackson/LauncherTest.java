/*
 * Robolectric tests of the launcher's list and options menu. Each test launches the activity the
 * manifest names, then drives list taps, menu items and the Twitter forms, and reads the resulting
 * intents, dialogs and toasts from Robolectric shadows. The Twitter tests start StandInServer
 * through standIn, which points the JVM's HTTP proxy at it, and tearDown clears the proxy and
 * stops the server after every test. The static helpers launch, content, standIn and stop are also
 * used by RingtoneActivityTest and Start.
 */
package com.welratra.ringtone.jackson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenix.customMenu.AboutView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Stays null unless a test calls twitterForm; stop skips a null server.
	 */
	private StandInServer server;

	/** Starts the stand-in and points the JVM's HTTP proxy at it. */
	static StandInServer standIn(File folder, String... accounts) throws Exception {
		StandInServer server = new StandInServer(folder, accounts);
		// With these properties, HttpURLConnection in this JVM sends each request to the server's
		// port, and the request line carries the full URL that the server routes on.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	static void stop(StandInServer server) {
		// Cleared so that later tests in the same JVM no longer go through this server's port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop();
		}
	}

	@After
	public void tearDown() {
		stop(server);
	}

	/** The launcher as the manifest names it, created and shown. */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the launch intent through the package manager makes the tests follow whichever
		// activity the manifest marks as the launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume and makes it visible, so its
		// content view and menu are ready to inspect.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View content(Activity activity) {
		// The activity's view is the first child of the content frame; after a menu item replaces
		// the content, this returns the new view.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu is shown only if this returns true; RoboMenu keeps the items so that
		// findMenuItem can click them.
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	/** A text field of FollowView's or TwittView's form: row 0 holds the username, row 1 the password. */
	private static EditText field(ViewGroup form, int row) {
		// In each row, the child at index 1 is the text field.
		return (EditText) ((ViewGroup) form.getChildAt(row)).getChildAt(1);
	}

	/** Types the account into the form and taps its button, alone in the third row. */
	private static void submit(ViewGroup form, String user, String password) {
		field(form, 0).setText(user);
		field(form, 1).setText(password);
		((ViewGroup) form.getChildAt(2)).getChildAt(0).performClick();
	}

	/** Starts the stand-in with the account fan:secret and opens the launcher's menu item's form. */
	private ViewGroup twitterForm(String item) throws Exception {
		// Only the pair fan and secret authenticates; any other pair gets 401.
		server = standIn(tmp.getRoot(), "fan:secret");
		Activity launcher = launch();
		menu(launcher).findMenuItem(item).click();
		return (ViewGroup) content(launcher);
	}

	private static int resId(Drawable drawable) {
		// Robolectric records the resource id each Drawable was created from, so icons and
		// backgrounds are compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static void assertDialog(String title, String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		// A contains check, because the shown message may carry more text, such as an exception
		// name; on failure the full message becomes the assertion text.
		assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains(message));
		// Dismissed so the dialog does not stay open into the test's next step.
		dialog.dismiss();
	}

	private static void assertOpensRingtoneScreen(Activity launcher, ListView list, int position) throws Exception {
		// The expected entry comes from the same factory the launcher reads, which ties the row at
		// this position to the Ringtone it must open.
		Ringtone ringtone = RingtoneFactory.getFactory().getRingtones().get(position);
		assertEquals(ringtone.mTitle, list.getAdapter().getItem(position));
		shadowOf(list).performItemClick(position);
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own intent.
		Intent sent = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.welratra.ringtone.jackson.VIEW_RINGTONE", sent.getAction());
		// Resolving the intent checks that the manifest routes this action to RingtoneActivity,
		// not merely that the action string is set.
		assertEquals(RingtoneActivity.class.getName(),
				launcher.getPackageManager().resolveActivity(sent, 0).activityInfo.name);

		// handed on parcelled, as the system does
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewound to the start, so createFromParcel reads what writeToParcel just wrote, which
		// runs Ringtone's own write and CREATOR read in turn.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		RingtoneActivity opened = Robolectric.buildActivity(RingtoneActivity.class, received).setup().get();
		assertEquals(ringtone.mTitle, ((TextView) opened.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void listsTitlesAndOpensTheTappedRingtone() throws Exception {
		Activity launcher = launch();
		ListView list = (ListView) content(launcher);
		assertEquals(52, list.getAdapter().getCount());
		assertOpensRingtoneScreen(launcher, list, 2);
	}

	@Test
	public void menuHoldsTheItemsInOrderWithTheirIcons() throws Exception {
		RoboMenu menu = menu(launch());
		String[] titles = { "Buy Full Version", "Similar Apps", "Vendor.example", "Follow on Twitter",
				"Send SMS", "email", "Twitt it", "About Us" };
		// A 0 marks an item without an icon, which is checked with assertNull; the other entries
		// are compared by resource id.
		int[] icons = { 0, R.drawable.similarapp, R.drawable.mob4, R.drawable.followtwitter, R.drawable.sms,
				R.drawable.email, 0, 0 };
		assertEquals(titles.length, menu.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle().toString());
			if (icons[i] == 0) {
				assertNull(titles[i], menu.getItem(i).getIcon());
			} else {
				assertEquals(titles[i], icons[i], resId(menu.getItem(i).getIcon()));
			}
		}
	}

	@Test
	public void buyFullVersionOpensTheMarketOrShowsTheError() throws Exception {
		Activity launcher = launch();
		menu(launcher).findMenuItem("Buy Full Version").click();
		Intent sent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.parse("market://search?q=pname:com.cyvenix.compass"), sent.getData());

		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, and nothing resolves the market intent here, so the second click
		// must show the error dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu(launcher).findMenuItem("Buy Full Version").click();
		assertDialog("Error:", "ActivityNotFoundException");
	}

	@Test
	public void similarAppsAndVendorOpenTheirPages() throws Exception {
		Activity launcher = launch();
		RoboMenu menu = menu(launcher);
		menu.findMenuItem("Similar Apps").click();
		Intent sent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.parse("http://ringtone-vendor.example"), sent.getData());

		menu.findMenuItem("Vendor.example").click();
		sent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.parse("http://vendor.example"), sent.getData());
	}

	@Test
	public void sendSmsAndEmailStartTheirIntents() throws Exception {
		Activity launcher = launch();
		RoboMenu menu = menu(launcher);
		menu.findMenuItem("Send SMS").click();
		Intent sms = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("write here", sms.getStringExtra("sms_body"));

		menu.findMenuItem("email").click();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
	}

	@Test
	public void aboutUsShowsTheImageOnTheBackground() throws Exception {
		Activity launcher = launch();
		menu(launcher).findMenuItem("About Us").click();
		AboutView about = (AboutView) content(launcher);
		assertEquals(R.drawable.bg, resId(about.getBackground()));
		assertEquals(R.drawable.mob4image, resId(about.iv.getDrawable()));
	}

	@Test
	public void followAndTwittScreensOpenClearedOnTheBackground() throws Exception {
		Activity launcher = launch();
		RoboMenu menu = menu(launcher);
		for (String item : Arrays.asList("Follow on Twitter", "Twitt it")) {
			menu.findMenuItem(item).click();
			ViewGroup form = (ViewGroup) content(launcher);
			assertEquals(item, R.drawable.bg, resId(form.getBackground()));
			field(form, 0).setText("typed");
			field(form, 1).setText("typed");
			// After going back and reopening, the test reads the form it captured earlier, so it
			// passes only if reopening reuses that view and empties both fields.
			launcher.onBackPressed();
			menu.findMenuItem(item).click();
			assertEquals(item, "", field(form, 0).getText().toString() + field(form, 1).getText());
		}
	}

	@Test
	public void backFromAMenuScreenReturnsToTheWorkingList() throws Exception {
		Activity launcher = launch();
		for (String item : Arrays.asList("About Us", "Follow on Twitter", "Twitt it")) {
			menu(launcher).findMenuItem(item).click();
			launcher.onBackPressed();
			// Back from a menu screen must bring the list back rather than finish, and a tap at
			// position 5 then proves that the list still opens ringtones.
			assertFalse(item, launcher.isFinishing());
			assertOpensRingtoneScreen(launcher, (ListView) content(launcher), 5);
		}
		// Back pressed on the list itself finishes the activity.
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void followUsFollowsTheMakerOnce() throws Exception {
		ViewGroup follow = twitterForm("Follow on Twitter");
		// The first submit follows; the repeat gets 403, which the app shows as Already Following;
		// the wrong password gets 401.
		submit(follow, "fan", "secret");
		assertEquals(Collections.singleton("cyvenix"), server.follows("fan"));
		assertEquals("You are now following cyvenix", ShadowToast.getTextOfLatestToast());

		submit(follow, "fan", "secret");
		assertDialog("Alert", "Already Following");
		submit(follow, "fan", "wrong");
		assertDialog("Error:", "401");
		// Empty fields are refused before any request is sent, so the server has counted 3
		// requests, not 4.
		submit(follow, "", "");
		assertDialog("Invalid", "Please enter Username and password.");
		assertEquals(3, server.requests().size());
	}

	@Test
	public void tweetPostsTheMessageForTheUser() throws Exception {
		ViewGroup twitt = twitterForm("Twitt it");
		submit(twitt, "fan", "secret");
		// Only the credentials are typed, so "hi hi hi" is the message the form sends on its own.
		assertEquals(Collections.singletonList("hi hi hi"), server.statuses("fan"));
		assertEquals("Tweet sent", ShadowToast.getTextOfLatestToast());

		submit(twitt, "fan", "wrong");
		assertDialog("Error:", "401");
		// The refused attempt stores nothing, so the user still has exactly one status.
		assertEquals(1, server.statuses("fan").size());
	}
}
