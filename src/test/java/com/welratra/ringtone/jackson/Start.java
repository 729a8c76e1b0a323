package com.welratra.ringtone.jackson;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Starts the app in its host here, Robolectric, beside the stand-in server (which serves the
 * bundled clips as the vendor's site), and prints what the launcher's screen shows. Run by the
 * README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = LauncherTest.standIn(new File("src/main/assets").getAbsoluteFile());
		try {
			Activity launcher = LauncherTest.launch();
			System.out.println(launcher.getTitle());
			ListAdapter list = ((ListView) LauncherTest.content(launcher)).getAdapter();
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println("  " + list.getItem(i));
			}
		} finally {
			LauncherTest.stop(server);
		}
	}
}
