/*
 * Adds eight items to an options menu and wires each to a listener that acts on the activity given
 * to the constructor, not on this instance. About Us, Follow on Twitter and Twitt it replace that
 * activity's whole content with one of three views built once in the constructor, and set isOpen.
 * backToOriginalView restores the layout whose id is in originalView. The other items start
 * outside activities: an email chooser, a market search for fullVersionPackage, a browser on a
 * fixed address or on url, and the SMS composer. Only the market launch catches failures, which it
 * shows through ShowMessage.
 */
package com.cyvenix.customMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

/**
 * Builds an options menu onto the activity passed in. Set the resource ids, url and
 * fullVersionPackage before the menu is created, because the int fields default to 0.
 */
public class CustomMenu extends Activity {

	/**
	 * Resource ids for menu icons and view backgrounds, and the layout id that backToOriginalView
	 * inflates; all stay 0 until the host assigns them.
	 */
	public int twitter, email, mob4, background, mob4image, sms, buy,
			followtwitter, similarapp, originalView;
	public String url, fullVersionPackage;
	public Intent i;
	Activity activity;
	public AboutView aboutView;
	public TwittView twittView;
	public FollowView followView;
	/**
	 * Set to true once the About, Follow or Twitt view replaces the activity's content. Nothing
	 * shown here sets it back; BaseActivity does, on Back.
	 */
	public boolean isOpen = false;
	AssetManager fileManager;

	/**
	 * The three views are built once against the passed activity, so every click reuses the same
	 * instances. Their backgrounds are applied on each click, since the ids are not set yet at
	 * this point.
	 */
	public CustomMenu(Activity act) {
		activity = act;
		aboutView = new AboutView(activity);
		twittView = new TwittView(activity);
		followView = new FollowView(activity);
	}

	/**
	 * Items appear in the order they are added, and About Us is the only one without an icon.
	 * Returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mnuBuyFullVersion = menu.add("Buy Full Version").setIcon(buy);
		MenuItem mnuSimilarApps = menu.add("Similar Apps").setIcon(similarapp);
		MenuItem mnuMob4 = menu.add("Vendor.example").setIcon(mob4);
		MenuItem mnuFollowTwitter = menu.add("Follow on Twitter").setIcon(
				followtwitter);
		MenuItem mnuSendSMS = menu.add("Send SMS").setIcon(sms);
		MenuItem mnuEMail = menu.add("email").setIcon(email);
		MenuItem mnuTwittit = menu.add("Twitt it").setIcon(twitter);
		MenuItem mnuABoutUs = menu.add("About Us");

		// Sends an empty plain-text message through a chooser, so the user picks the app; subject
		// and body are both empty.
		mnuEMail.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {

				String body = "";

				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);

				emailIntent.setType("text/plain");
				emailIntent
						.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent
						.putExtra(android.content.Intent.EXTRA_TEXT, body);

				activity.startActivity(Intent.createChooser(emailIntent,
						"Send mail..."));

				return true;
			}
		});

		mnuBuyFullVersion
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem arg0) {

						// startActivity throws when no app handles market: URIs; the catch turns
						// that, or any other exception, into a dialog.
						try {
							Intent marketLaunch = new Intent(
									Intent.ACTION_VIEW);
							marketLaunch.setData(Uri
									.parse("market://search?q=pname:"
											+ fullVersionPackage));
							activity.startActivity(marketLaunch);
						} catch (Exception e) {

							ShowMessage("Error:", e.toString());
						}

						return true;
					}
				});

		mnuABoutUs.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Background and image are applied on every open, so changes to these fields after
				// construction still show.
				aboutView.setbackground(background);
				aboutView.iv.setImageResource(mob4image);
				// The activity's previous content is dropped here and only comes back through
				// backToOriginalView.
				activity.setContentView(aboutView);
				isOpen = true;
				return true;
			}
		});

		mnuFollowTwitter
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						// followView is reused, so text from an earlier visit is cleared first.
						followView.username.setText("");
						followView.password.setText("");
						followView.setbackground(background);
						activity.setContentView(followView);
						isOpen = true;
						return true;
					}

				});

		mnuMob4.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {

				Intent myIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://vendor.example"));
				activity.startActivity(myIntent);

				return true;
			}
		});

		mnuSendSMS.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				String smsBody = "write here";
				// sms_body prefills the composer, and the MIME type selects the messaging app.
				sendIntent.putExtra("sms_body", smsBody);
				sendIntent.setType("vnd.android-dir/mms-sms");
				activity.startActivity(sendIntent);

				return true;
			}
		});

		mnuSimilarApps
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem arg0) {

						// Uri.parse needs url to be set before this item is clicked.
						Intent myIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						activity.startActivity(myIntent);

						return true;
					}
				});

		mnuTwittit.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				// Same reuse as Follow: clear the fields left over from the last visit, then show
				// the view.
				twittView.username.setText("");
				twittView.password.setText("");
				twittView.setbackground(background);
				activity.setContentView(twittView);
				isOpen = true;
				return true;
			}
		});

		return true;
	}

	/**
	 * setContentView(int) inflates fresh views from the layout id, so earlier state of that layout
	 * is not kept; isOpen is left as it is.
	 */
	public void backToOriginalView() {
		activity.setContentView(originalView);
	}

	/**
	 * The OK listener does nothing, and pressing the button dismisses the dialog.
	 */
	public void ShowMessage(String title, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		AlertDialog a = b.create();
		a.setTitle(title);
		a.setMessage(message);
		a.setButton("OK", new OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		a.show();

	}
}
