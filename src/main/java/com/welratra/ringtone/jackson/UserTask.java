package com.welratra.ringtone.jackson;

import android.os.AsyncTask;

/**
 * Runs doInBackground on a background thread, and onPreExecute and onPostExecute on the main
 * thread, by handing on to an AsyncTask. execute returns this task.
 */
public abstract class UserTask<Params, Progress, Result> {

	private final AsyncTask<Params, Progress, Result> mTask = new AsyncTask<Params, Progress, Result>() {
		@Override
		protected void onPreExecute() {
			UserTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return UserTask.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			UserTask.this.onPostExecute(result);
		}
	};

	public void onPreExecute() {
	}

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final UserTask<Params, Progress, Result> execute(Params... params) {
		mTask.execute(params);
		return this;
	}
}
