/*
 * Builds, in code, a vertical form with a username row, a masked password row and a "Follow us"
 * button. The button passes both entered strings to TwitterApi.followingTwitter and reports the
 * result in alert dialogs: a missing field, an HTTP 403 shown as already following, or the text of
 * any other exception. The fields are public so CustomMenu can clear them before each display, and
 * setbackground applies the background image.
 */
package com.cyvenix.customMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FollowView extends LinearLayout {

	private Context context;
	public EditText password, username;
	public int background;

	private String txtUser, txtPass;

	/**
	 * The background field is still 0 when setBackgroundResource runs here; the visible image
	 * comes from setbackground.
	 */
	public FollowView(Context context) {
		super(context);

		this.context = context;

		setOrientation(VERTICAL);

		setGravity(Gravity.TOP);
		setBackgroundResource(background);
		LayoutParams paramsl = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(paramsl);

		LinearLayout l1 = new LinearLayout(context);
		LinearLayout l2 = new LinearLayout(context);
		LinearLayout l3 = new LinearLayout(context);

		LayoutParams paramsl1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams paramsl2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams paramsl3 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Margins are in pixels: 30 above the username row, 10 between the rows and 20 above the
		// button.
		paramsl1.topMargin = 30;
		paramsl2.topMargin = 10;
		paramsl3.topMargin = 20;

		l1.setLayoutParams(paramsl1);
		l2.setLayoutParams(paramsl2);
		l3.setLayoutParams(paramsl3);

		l1.setGravity(Gravity.CENTER_HORIZONTAL);
		l2.setGravity(Gravity.CENTER_HORIZONTAL);
		l3.setGravity(Gravity.CENTER_HORIZONTAL);

		l1.setOrientation(HORIZONTAL);
		l2.setOrientation(HORIZONTAL);
		l3.setOrientation(HORIZONTAL);

		TextView t1 = new TextView(context);
		TextView t2 = new TextView(context);

		t1.setTextColor(Color.WHITE);
		t2.setTextColor(Color.WHITE);

		// The setTextSize(16) calls below replace this 15, so both labels end up at 16 sp.
		t1.setTextSize(15f);
		t2.setTextSize(15f);
		t1.setTypeface(Typeface.DEFAULT_BOLD);
		t2.setTypeface(Typeface.DEFAULT_BOLD);
		t1.setTextSize(16);
		t2.setTextSize(16);
		// Fixed pixel widths, 95 for labels and 200 for fields, keep the two rows aligned.
		t1.setWidth(95);
		t2.setWidth(95);
		t1.setSingleLine();
		t2.setSingleLine();

		t1.setText("Username");
		t2.setText("Password");

		username = new EditText(context);
		password = new EditText(context);

		username.setText("");
		password.setText("");

		username.setWidth(200);
		password.setWidth(200);

		password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		Button b1 = new Button(context);

		b1.setTextSize(20);
		b1.setText("Follow us");
		b1.setWidth(150);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields must hold at least one character; otherwise the Invalid dialog is
				// shown and no call is made.
				if (username.length() > 0 && password.length() > 0) {
					txtUser = username.getText().toString();
					txtPass = password.getText().toString();
					if (txtUser != null && txtPass != null) {
						TwitterApi t = new TwitterApi(v.getContext());
						try {
							
							// Whatever followingTwitter throws is caught below and shown instead
							// of crashing the click handler.
							t.followingTwitter(txtUser, txtPass);

						} catch (Exception e) {
							// Twitter refuses a second follow with 403 Forbidden. Any other
							// failure is shown as it is.
							if (String.valueOf(e.getMessage()).startsWith("HTTP 403")) {
								ShowMessage("Alert", "Already Following");
							} else {
								// String.valueOf in the test above turns a null message into
								// "null" rather than throwing, so such exceptions arrive here with
								// their toString.
								ShowMessage("Error:", e.toString());
							}
						}
					}

				} else {
					ShowMessage("Invalid", "Please enter Username and password.");
				}

			}
		});

		// Each row is a label followed by its field; the third row holds only the button.
		l1.addView(t1);
		l1.addView(username);

		l2.addView(t2);
		l2.addView(password);

		l3.addView(b1);

		addView(l1);
		addView(l2);
		addView(l3);
	}

	public void setbackground(int background_id) {
		setBackgroundResource(background_id);
	}

	/**
	 * The constructor's context must be able to host a dialog; CustomMenu passes its activity.
	 */
	public void ShowMessage(String title, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		AlertDialog a = b.create();
		a.setTitle(title);
		a.setMessage(message);
		a.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		a.show();
	}

}
