/*
 * Base activity that keeps the state bundle from onCreate, fills a CustomMenu into the options
 * menu and routes Back through it. onCreateOptionsMenu gives the menu object all its fields first,
 * then passes it the Menu, and then inflates R.menu.menu into that same Menu. While cm reports
 * itself open, Back reruns onCreate with the saved bundle instead of leaving.
 */
package com.welratra.ringtone.jackson;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.cyvenix.customMenu.CustomMenu;

public abstract class BaseActivity extends Activity {

	private int background = R.drawable.bg; 
	private String tweetMsg = "hi hi hi";
	private String SimilarAppUrl = "http://ringtone-vendor.example";
	private String fullVersionPackage = "com.cyvenix.compass";
	private CustomMenu cm;	

	
	/**
	 * Kept so onBackPressed can hand the same saved state to onCreate again; null on a fresh
	 * start.
	 */
	private Bundle bundle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bundle = savedInstanceState;
		
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// set custom menu options
		cm = new CustomMenu(this);
		
		//set fields before onCreateOptionsMenu
        cm.background = background;
        cm.twittView.msg=tweetMsg;
        cm.url=SimilarAppUrl;
        cm.fullVersionPackage = fullVersionPackage;
        cm.similarapp = R.drawable.similarapp;
    	cm.mob4 = R.drawable.mob4;
    	cm.followtwitter = R.drawable.followtwitter;
    	cm.sms = R.drawable.sms;
    	cm.email = R.drawable.email;
    	cm.mob4image = R.drawable.mob4image;
    	
    	cm.onCreateOptionsMenu(menu);  
    	
		
	    
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	
	}

	/**
	 * Back from a screen that CustomMenu opened rebuilds this activity's own screen.
	 */
	@Override
	public void onBackPressed() {
		if (cm != null && cm.isOpen) {
			cm.isOpen = false;
			// onCreate is virtual, so a subclass override runs here and rebuilds its own content
			// from the original bundle.
			onCreate(bundle);
		} else {
			super.onBackPressed();
		}
	}

}
