/*
 * Builds the launcher's list from the factory's ringtones. Titles are copied in Vector order, so a
 * row position is also the index of its Ringtone, and a tap hands that entry to
 * RingtoneActivity.show.
 */
package com.welratra.ringtone.jackson;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Vector;

/**
 * The launcher: lists the ringtones by title. A tap opens the ringtone in RingtoneActivity.
 */
public class RingtoneListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept after onCreate so that onItemClick can map a position back to its entry.
	 */
	private Vector<Ringtone> ringtones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ringtones = RingtoneFactory.getFactory().getRingtones();
		String[] titles = new String[ringtones.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ringtones.get(i).mTitle;
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position equals the Vector index, because titles[i] was filled from
		// ringtones.get(i).
		RingtoneActivity.show(this, ringtones.get(position));
	}
}
