/*
 * Builds the same username and password form as FollowView, with a "tweet" button that passes both
 * entered strings and the public msg to TwitterApi.sendTweet. The text of any exception from that
 * call is shown in an alert dialog. Empty fields are not checked and are passed on as empty
 * strings.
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

public class TwittView extends LinearLayout {
	private Context context;

	public int background;
	public EditText password, username;
	/**
	 * The tweet text stays null until a caller assigns it and is passed on unchanged.
	 */
	public String msg;
	private String txtUser, txtPass;

	public TwittView(Context context) {
		super(context);

		// The gray color set a few lines below replaces this resource, and a later setbackground
		// call replaces the gray.
		setBackgroundResource(background);
		this.context = context;
		setOrientation(VERTICAL);
		setGravity(Gravity.TOP);
		setBackgroundColor(Color.GRAY);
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

		// Labels are 15 sp, bold and 95 px wide, so they line up with the 200 px fields.
		t1.setTextSize(15f);
		t2.setTextSize(15f);
		t1.setWidth(95);
		t2.setWidth(95);

		t1.setTypeface(Typeface.DEFAULT_BOLD);
		t2.setTypeface(Typeface.DEFAULT_BOLD);

		t1.setText("Username");
		t2.setText("Password ");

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
		b1.setText("tweet");
		b1.setWidth(150);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Both fields are created in this constructor, so this test passes and the
					// texts are read even when empty.
					if (username != null && password != null) {
						txtUser = username.getText().toString();
						txtPass = password.getText().toString();
						TwitterApi t = new TwitterApi(v.getContext());
						t.sendTweet(txtUser, txtPass, msg);
					}
				} catch (Exception e) {
					// Any exception from sendTweet, including a failed login, ends here as its
					// toString.
					ShowMessage("Error:", e.toString());
				}
			}
		});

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
