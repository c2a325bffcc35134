/*
 * Shows a splash screen, loads every question bucket from the bundled database into the
 * application object, and after four seconds opens the intro video screen on the first launch or
 * the main screen on later launches. First-launch state is kept in this activity's private
 * preferences: onCreate reads it and then writes false, so only the very first run sees true.
 * initDB runs synchronously inside onCreate, so the four-second delay starts only after loading
 * ends.
 */
package com.evtabex.sesame.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import com.evtabex.sesame.db.DataBaseHelper;
import com.evtabex.sesame.models.SSBucket;
import com.evtabex.sesame.models.SSQuestions;

import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends CommonActivity{

	DataBaseHelper myDbHelper;
	SQLiteDatabase sqliteDatabase;
	Cursor cursor;
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	SharedPreferences myPrefs;
	boolean firstTime = true;
	/**
	 * Static copy of the first-launch state, so it stays readable across instances within the
	 * process.
	 */
	static boolean first = true;
	SesameApp g;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.splash);
		g = (SesameApp) getApplication();
		myPrefs = getPreferences(MODE_PRIVATE);
		// The default true applies when the key is absent, which is the case on a fresh install.
		firstTime = myPrefs.getBoolean("firstTime", true);
		// The stored feedback flag (true if never stored) is copied into the application object.
		g.setFeedbackFlag(myPrefs.getBoolean("feedbackFlag", true));
		if (firstTime) {
			first = true;
			// Both branches store false; commit writes synchronously before the database load.
			myPrefs.edit().putBoolean("firstTime", false).commit();
		} else {
			first = false;
			myPrefs.edit().putBoolean("firstTime", false).commit();
		}
		initDB();
		Handler handler = new Handler();
		// After 4000 ms the splash opens the next screen and finishes itself, so Back does not
		// return to it.
		handler.postDelayed(new Runnable() {

			public void run() {

				if (!firstTime) {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.transition_to_left,
							R.anim.transition_to_right);

					finish();
				} else {
					Intent intent = new Intent(SplashActivity.this,
							VideoIntroductionActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.transition_to_left,
							R.anim.transition_to_right);

					finish();
				}

			}
		}, 4000);
	}

	/**
	 * For each bucket row it looks up the linked question ids in QUESTIONBUCKET_TABLE and then
	 * each question's row in QUESTION_TABLE. An IOException from createDataBase becomes an Error
	 * that ends the app.
	 */
	private void initDB() {
		myDbHelper = new DataBaseHelper(SplashActivity.this);

		try {

			myDbHelper.createDataBase();
		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}
		sqliteDatabase = myDbHelper.getReadableDatabase();
		cursor = sqliteDatabase.rawQuery("SELECT * FROM "
				+ myDbHelper.BUCKET_TABLE, null);

		if (cursor != null && cursor.moveToFirst()) {

			do {
				SSBucket ssBucket = new SSBucket();

				ssBucket.setSsBucketID(cursor.getString(cursor
						.getColumnIndex("bucket_id")));
				ssBucket.setSsBucketName(cursor.getString(cursor
						.getColumnIndex("bucket_name")));
				ssBucket.setSsBucketImage(cursor.getString(cursor
						.getColumnIndex("bucket_image")));
				ssBucket.setSsBucketGA(cursor.getString(cursor
						.getColumnIndex("bucket_ga")));

				Cursor cursor1 = sqliteDatabase.rawQuery("SELECT * FROM "
						+ myDbHelper.QUESTIONBUCKET_TABLE
						+ " WHERE bucket_id = ? ", new String[] { cursor
						.getString(cursor.getColumnIndex("bucket_id")) });

				if (cursor1 != null && cursor1.moveToFirst()) {

					ArrayList<SSQuestions> questionsList = new ArrayList<SSQuestions>();
					do {

						Cursor cursor2 = sqliteDatabase.rawQuery("SELECT * FROM "
								+ myDbHelper.QUESTION_TABLE
								+ " WHERE question_id = ? ", new String[] { cursor1
								.getString(cursor1.getColumnIndex("question_id")) });
						// If several rows share a question_id, the last row's values win; if none
						// match, an SSQuestions with no fields set is still added.
						if (cursor2 != null) {
							SSQuestions ssQuestions = new SSQuestions();

							if (cursor2.moveToFirst()) {
								do {
									ssQuestions.setSsQnsID(cursor2.getString(cursor2
											.getColumnIndex("question_id")));
									ssQuestions
											.setSsQnsName(cursor2.getString(cursor2
													.getColumnIndex("question_name")));
									ssQuestions.setSsQnsImage(cursor2.getString(cursor2
											.getColumnIndex("question_image")));

								} while (cursor2.moveToNext());
							}
							cursor2.close();
							questionsList.add(ssQuestions);
						}

					} while (cursor1.moveToNext());

					// Buckets with no linked questions never have setSsBucketQns called.
					ssBucket.setSsBucketQns(questionsList);
				}
				cursor1.close();
				ssBucketList.add(ssBucket);
			} while (cursor.moveToNext());

		}
		cursor.close();
		myDbHelper.close();
		System.out.println("SIZE : " + ssBucketList.size());
		g.setSsBucketList(ssBucketList);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends a launch analytics event on every start of this activity.
		sendEvent("launch", "launch", "applaunch", 0L);

	}
}
