/*
 * Installs a prebuilt SQLite file shipped in the app assets as the app's database, then opens it
 * read-only. Callers run createDataBase first, which copies the asset over the installed file when
 * that file is missing or too small. They then call openDataBase, which keeps its handle in
 * myDataBase, and close releases that handle together with the base helper's own. onCreate and
 * onUpgrade do nothing, so every table comes from the copied asset.
 */
package com.evtabex.sesame.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    public SQLiteDatabase myDataBase;
    public final Context myContext;
    public static String DB_NAME = "Sesame.sqlite";

    public String ARTICLE_TABLE = "ArticleTable";
    public String BUCKET_TABLE = "BucketTable";
    public String INTERACTIVE_TABLE = "InteractiveTable";
    public String QUESTIONBUCKET_TABLE = "QuestionBucketTable";
    public String QUESTION_TABLE = "QuestionTable";
    public String VIDEO_TABLE = "VideoTable";


    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * getReadableDatabase is called only to make the platform create the database file and its
     * directory, and to learn its path as the copy target. That handle is closed before copying,
     * and this.close runs afterwards whether or not the copy succeeds. A failed copy reaches
     * callers as an Error, not as the declared IOException.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            SQLiteDatabase db = this.getReadableDatabase();
            String dbPath = db.getPath();
            db.close();
            try {
                copyDataBase(dbPath);
            } catch (IOException e) {
                throw new Error("Error copying database");
            } finally {
                this.close();
            }

        }
    }

    /**
     * A file counts as installed only when it is larger than 300 * 1024 = 307200 bytes. An empty
     * file left by getReadableDatabase, or any shorter copy, makes createDataBase copy again.
     */
    private boolean checkDataBase() {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return dbFile.length() > 300 * 1024;
        } else {
            return false;
        }
    }

    /**
     * Streams the asset in 1024-byte chunks, replacing whatever is at dbPath; the loop stops when
     * read returns -1 at end of stream.
     */
    private void copyDataBase(String dbPath) throws IOException {
        InputStream mInput = myContext.getAssets().open(DB_NAME);
        OutputStream mOutput = new FileOutputStream(dbPath);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Depends on createDataBase having installed the file first; the handle it stores is
     * read-only, so writes through myDataBase fail.
     */
    public void openDataBase() throws SQLException {
        String mPath = myContext.getDatabasePath(DB_NAME).getPath();
        myDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
