package com.cyvenix.customMenu;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the image CustomMenu puts in iv on the background it sets. One instance is reused by
 * CustomMenu.
 */
public class AboutView extends LinearLayout {

	public ImageView iv;

	public AboutView(Context context) {
		super(context);

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutParams paramsl = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(paramsl);

		iv = new ImageView(context);
		addView(iv);
	}

	public void setbackground(int background_id) {
		setBackgroundResource(background_id);
	}

}
