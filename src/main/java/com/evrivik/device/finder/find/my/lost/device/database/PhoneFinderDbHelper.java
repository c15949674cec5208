/*
 * Keeps the app's settings in a local SQLite database, phoneFinderDB at schema version 1: a
 * trusted phone number, an email and password pair, a passcode, and one table per remote command
 * holding a type and a name. Each read opens the database through getWritableDatabase, selects
 * every row of a table (or only the row whose _id equals currentId), and joins one column of the
 * matching rows into a single string with no separator, so an empty table gives "". Writes target
 * an _id given by the caller. The command updates fall back to an insert; updateTrustedNumber and
 * updatePassword do not, so their row must already exist. The tables exist once onCreate has run,
 * which SQLiteOpenHelper triggers on the first open of a new database file.
 */
package com.evrivik.device.finder.find.my.lost.device.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PhoneFinderDbHelper extends SQLiteOpenHelper {
	/**
	 * Fixed at "1" and never reassigned here, so getTrustedNumber and getPasscode only ever read
	 * the row whose _id is 1.
	 */
	private String currentId = "1";
	/**
	 * Raising the version number 1 makes SQLiteOpenHelper call onUpgrade on the next open, and
	 * that drops every table with its data.
	 */
	public PhoneFinderDbHelper(Context context) {
		super(context, "phoneFinderDB", null, 1);
	}

	/**
	 * Builds one string from password_field across all pwd_tbl rows. For example, rows "ab" and
	 * "cd" give "abcd", so more than one row cannot be split apart again.
	 */
	public String getPasswords() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  pwd_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				// If reading a row throws, the catch below prints the stack trace and moves on to
				// the next row, so a bad row is skipped rather than ending the loop.
				buffer.append(c.getString(c.getColumnIndex("password_field")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		// With no rows the loop never runs, so the result is the empty string, not null.
		return buffer.toString();
	}

	/**
	 * Same walk as getPasswords but over email_field, so the two results line up only while
	 * pwd_tbl holds a single row.
	 */
	public String getEmails() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  pwd_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("email_field")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}

	/**
	 * Joins cmd_name across every lostphn_tbl row. The command getters below repeat this pattern,
	 * each over its own table.
	 */
	public String getLostPhoneCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  lostphn_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	/**
	 * Reads ringsilent_tbl, and returns "" until some row exists there.
	 */
	public String getRingSilentCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  ringsilent_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	public String getLockPhoneCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  lockphn_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	public String getRingPlayCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  ringplay_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}

	public String getWipeDataCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  wipedata_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}

	/**
	 * Reads siminfo_tbl, whose rows updateSimInfoCommand writes.
	 */
	public String getSimInfoCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  siminfo_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	public String getSimImeiCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  simimei_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	public String getFlashOnCommands() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  flashon_tbl", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("cmd_name")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	/**
	 * The new row gets its _id from AUTOINCREMENT. In an empty table that is 1, the row
	 * getTrustedNumber reads. A second insert gets 2, which that getter never sees.
	 */
	public boolean insertTrustedNumber(String number) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();
		contentValues.put("number", number);
		// 3. insert
		long rowId = sqLiteDatabase.insert("trustedcontct_tbl", null, contentValues);
		// This closes the connection this helper handed out. A later call to getWritableDatabase
		// opens a fresh one.
		sqLiteDatabase.close(); // Closing database connection

		// SQLiteDatabase.insert returns -1 when the insert fails, and returns the new row id
		// otherwise.
		if (rowId == -1) {
			Log.d("DBHelper","not inserted");
			return false;
		} else {
			// Success
			Log.d("DBHelper","inserted");
			return true;
		}
	}
	/**
	 * Selects only the row with _id matching currentId. The id is compared as text against the
	 * integer column, and SQLite's column affinity converts it before comparing.
	 */
	public String getTrustedNumber() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  trustedcontct_tbl where _id = '" + currentId +"'", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("number")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	/**
	 * Reads passcolumn from the passdtbl row with _id 1, using the same currentId filter as
	 * getTrustedNumber.
	 */
	public String getPasscode() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("select * from  passdtbl where _id = '" + currentId +"'", null);
		StringBuffer buffer = new StringBuffer();
		while (c.moveToNext()) {
			try {
				buffer.append(c.getString(c.getColumnIndex("passcolumn")));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		c.close();
		return buffer.toString();
	}
	/**
	 * Also writes sno into _id, which leaves the key unchanged because the where clause already
	 * matched that same _id.
	 */
	public boolean updateTrustedNumber(String sno, String number) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();

		contentValues.put("_id", sno);
		contentValues.put("number", number);

		// 3. updating
		int rowsAffected = sqLiteDatabase.update("trustedcontct_tbl", contentValues, "_id=?", new String[]{String.valueOf(sno)});
		// update returns the number of changed rows, so this is false when no row has _id sno, for
		// example before insertTrustedNumber has created row 1.
		if (rowsAffected > 0) { // Success
			return true;
		} else {
			return false; // Failure
		}
	}
	/**
	 * Like updateTrustedNumber, but a missing row is inserted with _id sno, so false means the
	 * insert failed. The other command updates below do the same.
	 */
	public boolean updateLostPhoneCommand(String sno, String command_type,String command_name) {
		// Example: on an empty lostphn_tbl, the call ("1", t, n) updates 0 rows, then inserts row
		// 1, so rowsAffected becomes 1 and the result is true. A second call updates row 1 in
		// place.
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();

		// _id is in the values so that the fallback insert creates the row under the caller's sno
		// and not the next autoincrement id.
		contentValues.put("_id", sno);
		contentValues.put("cmd_type", command_type);
		contentValues.put("cmd_name", command_name);
		// 3. updating
		int rowsAffected = sqLiteDatabase.update("lostphn_tbl", contentValues, "_id=?", new String[]{String.valueOf(sno)});
		if (rowsAffected == 0 && sqLiteDatabase.insert("lostphn_tbl", null, contentValues) != -1) rowsAffected = 1; // no row yet: insert it
		// This log line runs whether the update or insert succeeded or not.
		Log.d("DBHelper", "Updated tablelostphn_tbl");
		if (rowsAffected > 0) { // Success
			return true;
		} else {
			return false; // Failure
		}
	}
	/**
	 * Same update-then-insert on siminfo_tbl, keyed by sno.
	 */
	public boolean updateSimInfoCommand(String sno, String command_type,String command_name) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();

		contentValues.put("_id", sno);
		contentValues.put("cmd_type", command_type);
		contentValues.put("cmd_name", command_name);
		// 3. updating
		int rowsAffected = sqLiteDatabase.update("siminfo_tbl", contentValues, "_id=?", new String[]{String.valueOf(sno)});
		if (rowsAffected == 0 && sqLiteDatabase.insert("siminfo_tbl", null, contentValues) != -1) rowsAffected = 1; // no row yet: insert it
		Log.d("DBHelper", "Updated table" + "siminfo_tbl");
		if (rowsAffected > 0) { // Success
			return true;
		} else {
			return false; // Failure
		}
	}
	/**
	 * Same update-then-insert on simimei_tbl, which getSimImeiCommands reads back.
	 */
	public boolean updateSimImeiCommand(String sno, String command_type,String command_name){
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();

		contentValues.put("_id", sno);
		contentValues.put("cmd_type", command_type);
		contentValues.put("cmd_name", command_name);
		// 3. updating
		int rowsAffected = sqLiteDatabase.update("simimei_tbl", contentValues, "_id=?", new String[]{String.valueOf(sno)});
		if (rowsAffected == 0 && sqLiteDatabase.insert("simimei_tbl", null, contentValues) != -1) rowsAffected = 1; // no row yet: insert it
		Log.d("DBHelper", "Updated table" + "simimei_tbl");
		if (rowsAffected > 0) { // Success
			return true;
		} else {
			return false; // Failure
		}
	}
	/**
	 * Same update-then-insert on flashon_tbl, which getFlashOnCommands reads back.
	 */
	public boolean updateFlashOnCommand(String sno, String command_type,String command_name) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();

		contentValues.put("_id", sno);
		contentValues.put("cmd_type", command_type);
		contentValues.put("cmd_name", command_name);
		// 3. updating
		int rowsAffected = sqLiteDatabase.update("flashon_tbl", contentValues, "_id=?", new String[]{String.valueOf(sno)});
		if (rowsAffected == 0 && sqLiteDatabase.insert("flashon_tbl", null, contentValues) != -1) rowsAffected = 1; // no row yet: insert it
		Log.d("DBHelper", "Updated table:flashon_tbl");
		if (rowsAffected > 0) { // Success
			return true;
		} else {
			return false; // Failure
		}
	}
	/**
	 * Like updateTrustedNumber, this returns false unless pwd_tbl already holds a row with _id sno.
	 */
	public boolean updatePassword(String sno, String email,String password) {
		// There is no insert fallback here, so rowsAffected stays 0 when the row is absent.
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// 2. create android.database.sqlite contentvalues object
		ContentValues contentValues = new ContentValues();

		contentValues.put("_id", sno);
		contentValues.put("email_field", email);
		contentValues.put("password_field", password);
		// 3. updating
		int rowsAffected = sqLiteDatabase.update("pwd_tbl", contentValues, "_id=?", new String[]{String.valueOf(sno)});
		Log.d("DBHelper", "Updated table:pwd_tbl");
		if (rowsAffected > 0) { // Success
			return true;
		} else {
			return false; // Failure
		}
	}
	/**
	 * Runs only once, when the database file is first created. Changing these statements does not
	 * alter an existing install unless the version rises and onUpgrade rebuilds it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table uses INTEGER PRIMARY KEY AUTOINCREMENT, so _id values handed out by insert
		// are never reused, even after rows are deleted.
		db.execSQL("CREATE TABLE trustedcontct_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"number TEXT)");
		db.execSQL("CREATE TABLE pwd_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"email_field TEXT,password_field TEXT)");
		db.execSQL("CREATE TABLE lostphn_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE ringsilent_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE lockphn_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE ringplay_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE wipedata_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE siminfo_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE simimei_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE flashon_tbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"cmd_type TEXT,cmd_name TEXT)");
		db.execSQL("CREATE TABLE passdtbl(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"passcolumn TEXT)");
	}

	/**
	 * Discards all stored data on any version change: every table created in onCreate is dropped,
	 * then onCreate makes them empty again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delete existing tables
		db.execSQL("DROP TABLE IF EXISTS trustedcontct_tbl");
		// The drop list must stay in step with onCreate. A table created there but left out here
		// would survive the drop, and recreating it would make onCreate's CREATE TABLE fail.
		db.execSQL("DROP TABLE IF EXISTS pwd_tbl");
		db.execSQL("DROP TABLE IF EXISTS lostphn_tbl");
		db.execSQL("DROP TABLE IF EXISTS ringsilent_tbl");
		db.execSQL("DROP TABLE IF EXISTS lockphn_tbl");
		db.execSQL("DROP TABLE IF EXISTS siminfo_tbl");
		db.execSQL("DROP TABLE IF EXISTS simimei_tbl");
		db.execSQL("DROP TABLE IF EXISTS ringplay_tbl");
		db.execSQL("DROP TABLE IF EXISTS wipedata_tbl");
		db.execSQL("DROP TABLE IF EXISTS passdtbl");
		db.execSQL("DROP TABLE IF EXISTS flashon_tbl");

		// Create the database again
		onCreate(db);
	}
}
