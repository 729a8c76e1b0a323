/*
 * Full-screen screen for one ringtone taken from the launching intent: it previews the tone,
 * downloads it and sets it as the phone ringtone. setupViews picks the main image and filePresent
 * from whether the file already sits in Downloader.AUDIO_PATH. Tapping the image runs
 * DownloaderTask while filePresent is false and SetRingtoneTask once it is true, and a successful
 * download turns it true, so the next tap sets the ringtone. playSong also reads filePresent to
 * choose between the bundled asset and the downloaded file.
 */
package com.welratra.ringtone.jackson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.io.IOException;

public class RingtoneActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Read from the intent in onCreate; it must be non-null, since setupViews reads its mFile and
	 * mTitle straight away.
	 */
	private Ringtone entry;
	private ImageView img, play;
	private ViewAnimator mSwitcher;
	/**
	 * Decides both what a tap on the image does and where playSong reads audio from.
	 */
	private boolean filePresent;
	private ViewGroup mContainer;
	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Holds the task started from onClick; each task clears it in onPostExecute.
	 */
	private UserTask<?, ?, ?> mTask;
	private AssetManager mAssetManager;
	
	private final static String ACTION = "com.welratra.ringtone.jackson.VIEW_RINGTONE";
	private final static String EXTRA = "extra";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ringtone_layout);
		entry = getIntent().getParcelableExtra(RingtoneActivity.EXTRA);

		mAssetManager = getAssets();
		setupViews();
	}
	
	  /**
	   * Launches through ACTION with entry stored under the same EXTRA key that onCreate reads it
	   * from.
	   */
	  public static void show(Context context, Ringtone entry) {
	        Intent intent = new Intent(ACTION);
	        intent.putExtra(EXTRA, entry);
	        context.startActivity(intent);
	    }
	  
	private void setupViews() {
		mContainer = (ViewGroup) findViewById(R.id.container_photo);
		mSwitcher = (ViewAnimator) findViewById(R.id.switcher_menu);
		img = (ImageView) findViewById(R.id.img);
		play = (ImageView) findViewById(R.id.play);

		if (Downloader.get().isFilePresent(entry.mFile)) {
			img.setImageResource(R.drawable.ringtone);
			filePresent = true;
		} else {
			img.setImageResource(R.drawable.download);
			filePresent = false;
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(entry.mTitle);

		findViewById(R.id.menu_back).setOnClickListener(this);
		findViewById(R.id.img).setOnClickListener(this);
		
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playSong(entry.mFile);
			}
		});
		

		// Advances the switcher one child once the views are ready; DownloaderTask advances it
		// again before and after each download.
		mSwitcher.showNext();
	}
	
	private void playSong(String file){
        try {
        	// Does nothing while a tone is playing or after onBack has nulled mPlayer; reset
        	// returns the player to idle so a new data source can be set.
        	if (mPlayer != null && !mPlayer.isPlaying()) {
                mPlayer.reset();
                // play the bundled asset until the file has been downloaded
            	if (!filePresent) {
            		// The asset is opened under the same name the downloaded file uses,
            		// entry.mFile.
            		AssetFileDescriptor afd = mAssetManager.openFd(file);
                	mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            		afd.close();
                } else {
                	mPlayer.setDataSource(Downloader.AUDIO_PATH + entry.mFile);
                }
                mPlayer.prepare();
                mPlayer.start();
        	}
        } catch(IOException e) {
        	// An IOException from opening or preparing is only printed, and the player stays
        	// unstarted.
        	e.printStackTrace();
        } 
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_back:
			onBack();
			break;
		case R.id.img:
			if (filePresent) {
				mTask = new SetRingtoneTask().execute();
			} else {
				mTask = new DownloaderTask().execute();
			}
			break;
		}
	}

	private class DownloaderTask extends UserTask<Void, Void, Boolean> {

		@Override
		public void onPreExecute() {
			mSwitcher.showNext();
		}

		@Override
		public Boolean doInBackground(Void... params) {
			try {
				// downloadRingtone catches its own exceptions and returns false, so this catch is
				// only a backstop.
				return Downloader.get().downloadRingtone(entry.mFile);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				img.setImageResource(R.drawable.ringtone);
				// Turned true only on success, so after a failed download the next tap tries the
				// download again.
				filePresent = true;
				Toast.makeText(getApplicationContext(), "Successfully downloaded ringtone.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Unable to download ringtone. Try again...", Toast.LENGTH_SHORT).show();
			}
			mSwitcher.showNext();
			mTask = null;
		}

	}
	
	private class SetRingtoneTask extends UserTask<Void, Void, Boolean> {
		@Override
		public Boolean doInBackground(Void... params) {
			try {
				// Counts as success when setRingtone returns without throwing; a failure shows no
				// toast and is only printed.
				Downloader.get().setRingtone(getApplicationContext(), entry.mFile);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(getApplicationContext(), "Successfully set as ringtone", Toast.LENGTH_SHORT).show();
			}
			mTask = null;
		}

	}
	
	private void onBack() {
        try {
        	mPlayer.release();
        	// Nulled so onDestroy, which checks for null, skips a second release, and playSong
        	// skips the player.
        	mPlayer = null;
        }catch(Exception e) {
        	mPlayer = null;
        }
        finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
        	if (mPlayer != null) {
        		mPlayer.release();
        	}
        	mPlayer = null;
        } catch(Exception e) {
        	mPlayer = null;
        }
    }

}
