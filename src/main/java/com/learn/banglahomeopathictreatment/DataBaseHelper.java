/*
 * Serves the app's data from a prebuilt SQLite database shipped in the assets. The database is
 * copied once into the app's database folder when no openable database is found there, and query
 * methods then read notes, MCQ questions, options, answers and bookmarks from it. One instance is
 * shared through getInstance, built on the application context. Each query method opens the
 * database, reads the rows matching an id string into app objects, and closes the cursor and
 * database before returning. Reads that find no rows are caught and yield an empty list, an empty
 * string or a default object instead of an exception, and bookmarks are the only data written.
 */
package com.learn.banglahomeopathictreatment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "Bangla_Homeopathic_Treatment.db";
	/**
	 * With version 1 and empty onCreate and onUpgrade, the helper never builds or migrates tables,
	 * so the schema comes entirely from the copied asset.
	 */
	private static final int DB_VERSION = 1;
	
	public static String TABLE_NOTES_MCQ = "notes_mcq";
	public static String TABLE_NOTES_DATA = "notes_data";
	public static String TABLE_QUESTIONS = "questions";
	public static String TABLE_OPTIONS = "options";
	public static String TABLE_MCQ_ANSWERS = "mcq_answers";
	public static String TABLE_BOOKMARKS = "bookmarks";
	

	/**
	 * Kept for the life of the process once getInstance first runs.
	 */
	private static DataBaseHelper instance;
	
	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		
		
		Log.d("DataBaseHelper", "IS DB EXISTS? : " + isDataBaseExists(context));
		
		// The copy runs in the constructor, before any getReadableDatabase call, so the helper
		// opens the copied file rather than creating an empty one with no tables.
		boolean isDBExists = isDataBaseExists(context);
		if (!isDBExists) {
			try {
				copyDataBase(context);
			} catch (IOException e) {
				// A partial copy would pass the check above on the next start, so it is removed, and
				// the failure is thrown rather than leaving an empty database to be created later.
				new File(getDatabasePath(context, DB_NAME)).delete();
				throw new RuntimeException("Could not copy " + DB_NAME, e);
			}
		}
	}

	private static String getDatabasePath(Context context, String dbName) {
		return context.getDatabasePath(dbName).getPath();
	}
	
	/**
	 * Passes the application context so the cached instance does not keep the caller's activity or
	 * other short-lived context alive.
	 */
	public static DataBaseHelper getInstance(Context  context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }
	
	private void copyDataBase(Context context) throws IOException {


		InputStream myInput = context.getAssets().open(DB_NAME);
		String outputFileName = getDatabasePath(context,DB_NAME);
		File databasesFolder = new File(outputFileName).getParentFile();

		// On a fresh install the databases folder may not exist yet, and FileOutputStream does not
		// create missing parent directories.
		if (!databasesFolder.exists())
			databasesFolder.mkdir();
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outputFileName);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop, and each pass writes only the
			// bytes actually read, so 3000 bytes go out as 1024, 1024 and 952.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// db is copied
			myOutput.flush();
		} finally {
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
		System.out.println(DB_NAME + " copied");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	
	/**
	 * Opening read-only throws SQLiteException when the file is missing or not a database, which
	 * leaves checkDB null; a successful open leaves it non-null even after close, and the null
	 * test below relies on that.
	 */
	private boolean isDataBaseExists(Context context) {
		boolean dbExists = false;

		SQLiteDatabase checkDB = null;
		String dbPath = getDatabasePath(context, DB_NAME);
		try {
			checkDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READONLY);

			checkDB.close();
		} catch (SQLiteException e) {
			System.out.println(DB_NAME + " does not exists");
		}

		dbExists = checkDB == null ? false : true;

		return dbExists;
	}
	
	
	public ArrayList<NotesMcq> getNotesMcqs(String parentId) {
		ArrayList<NotesMcq> notesMcqs = new ArrayList<NotesMcq>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// parent_id is bound as an argument, while the table name is concatenated because SQL
		// cannot bind identifiers.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NOTES_MCQ + " where parent_id=?",new String[] { parentId });
		
		try {
			cursor.moveToFirst();
			// With no matching rows, moveToFirst returns false and the first column read throws;
			// the catch absorbs that, so the caller gets an empty list.
			do {
				boolean isType = false;
				// A type of 1 maps to true, and any other value maps to false.
				if(cursor.getInt(cursor.getColumnIndex("type")) == 1) {
					isType = true;
				} else {
					isType = false;
				}
				NotesMcq notesMcq = new NotesMcq((int)cursor.getLong(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("title")), isType);
				notesMcqs.add(notesMcq);
				
			} while(cursor.moveToNext());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		cursor.close();
		db.close();
		
		return notesMcqs;
	}
	public String getNotesData(String parentId) {
		String notesData = "";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select data from " + TABLE_NOTES_DATA + " where parent_id=?", new String[] { parentId });
		
		try {
			cursor.moveToFirst();
			
			// Only the first matching row is read; when there is none, the read throws and the
			// empty string is returned.
			notesData = cursor.getString(cursor.getColumnIndex("data"));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		cursor.close();
		db.close();
		
		return notesData;
	}
	
	public ArrayList<IdValueData> getQuestions(String parentId) {
		ArrayList<IdValueData> questions = new ArrayList<IdValueData>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// Each call returns up to 10 questions in a fresh random order, so repeated quizzes on the
		// same parent differ.
		Cursor cursor = db.rawQuery("select * from " + TABLE_QUESTIONS + " where parent_id=? order by random() limit 10", new String[] { parentId });
		
		try {
			cursor.moveToFirst();
			do {
				IdValueData question = new IdValueData((int)cursor.getLong(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("question")));
				questions.add(question);
				
			} while (cursor.moveToNext());	
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		cursor.close();
		db.close();
		
		return questions;
	}
	
	public ArrayList<IdValueData> getOptions(String questionId) {
		ArrayList<IdValueData> options = new ArrayList<IdValueData>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// At most four options per question are read.
		Cursor cursor = db.rawQuery("select * from " + TABLE_OPTIONS + " where question_id=? limit 4", new String[] { questionId });
		
		try {
			cursor.moveToFirst();
			do {
				IdValueData option = new IdValueData((int)cursor.getLong(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("option")));
				options.add(option);
				
			} while(cursor.moveToNext());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		cursor.close();
		db.close();
		
		return options;
	}
	
	public IdValueData getAnswer(String questionId) {
		// Returned unchanged when no answer row exists, because the failing read skips the
		// reassignment below.
		IdValueData idValueData = new IdValueData();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Log.d("log", "QUESTION ID : " + questionId);
		Cursor cursor = db.rawQuery("select * from " + TABLE_MCQ_ANSWERS + " where question_id=?", new String[] { questionId });
		
		try {
			cursor.moveToFirst();
			String explanation = cursor.getString(cursor.getColumnIndex("explanation"));
			if(explanation == null) {
				explanation = "";
			}
			// The id carries the correct option's id from option_id and the value carries the
			// explanation, with a null explanation turned into an empty string.
			idValueData = new IdValueData((int)cursor.getLong(cursor.getColumnIndex("option_id")), explanation);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		cursor.close();
		db.close();
		
		return idValueData;
	}
	
	public ArrayList<NotesMcq> getBookmarks() {
		ArrayList<NotesMcq> bookmarks = new ArrayList<NotesMcq>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor bookmarkCursor = db.rawQuery("select * from " + TABLE_BOOKMARKS, null);
		
		try {
			bookmarkCursor.moveToFirst();
			do {
				// Each bookmark's parent_id is looked up as an id in the notes table, one query
				// per bookmark, so title and type come from the notes row and not from the
				// bookmark's own type column.
				Cursor notesMcqCursor = db.rawQuery("select * from " + TABLE_NOTES_MCQ + " where id=?", new String[] { bookmarkCursor.getString(bookmarkCursor.getColumnIndex("parent_id")) });
				notesMcqCursor.moveToFirst();
				
				boolean isType = true;
				if(notesMcqCursor.getInt(notesMcqCursor.getColumnIndex("type")) == 1) {
					isType = true;
				} else {
					isType = false;
				}
			
				NotesMcq notesMcq = new NotesMcq((int)notesMcqCursor.getLong(notesMcqCursor.getColumnIndex("id")), notesMcqCursor.getString(notesMcqCursor.getColumnIndex("title")), isType);
				bookmarks.add(notesMcq);
				
				notesMcqCursor.close();
				
			} while(bookmarkCursor.moveToNext());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		bookmarkCursor.close();
		db.close();
		
		return bookmarks;
	}
	
	public void saveBookmark(int parentId, int type) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("parent_id", parentId);
		values.put("type", type);
		
		// A new row is inserted on every call, so saving the same parentId twice leaves two rows.
		db.insert(TABLE_BOOKMARKS, null, values);
		db.close();
	}
	
	public void removeFromBookmark(int parentId) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row with that parent_id, including any duplicates.
		db.delete(TABLE_BOOKMARKS, "parent_id=?", new String[] { Integer.toString(parentId) });
		
		db.close();
	}
	
	public Boolean checkInBookmarks(int parentId) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from " + TABLE_BOOKMARKS + " where parent_id=?", new String[] { Integer.toString(parentId) });
		
		// True when at least one bookmark row has that parent_id.
		boolean exists = (cursor != null && cursor.getCount() > 0);
		
		if(cursor != null) {
			cursor.close();
		}
		db.close();
		
		return exists;
	}
}
