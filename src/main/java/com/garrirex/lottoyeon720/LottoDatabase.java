/*
 * Stores generated number sets in table ltprnum and draw results keyed by round number (wlotseq)
 * in table ltprwin, all in one SQLite file. open() must run after the constructor and before any
 * other method, because it builds the helper and sets the static database handle that every query
 * uses; the constructor only records the Context. As database, helper and context are static, all
 * instances share whichever handle was opened last. Writers stamp rows with the current date and
 * time as yyyyMMdd and HHmmss strings. Readers return either cursors moved to their first row,
 * single values, or "m"-joined strings built from one ltprwin row.
 */
package com.garrirex.lottoyeon720;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LottoDatabase {

	/**
	 * Creates both tables the first time file "lotyeondat" is opened at schema version 10;
	 * onUpgrade does nothing, so raising the version leaves existing tables and rows as they are.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "lotyeondat", null, 10);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL("create table ltprnum ("
					+ "_id integer primary key autoincrement, "
					+ "lotseq integer, lotqrp integer, grpseq integer, "
					+ "regkind integer, n0 integer, n1 integer, n2 integer, "
					+ "n3 integer, n4 integer, n5 integer, n6 integer, "
					+ "crekind integer, crekey text, crekeywt text, mapwt integer, "
					+ "credate text, cretime text, "
					+ "etc1 text, etc2 text, etc3 text, etc4 text, etc5 text, "
					+ "val1 integer, val2 integer, val3 integer, val4 integer, val5 integer "
					+ ");");

			_db.execSQL("create table ltprwin ("
					+ "_id integer primary key autoincrement, "
					+ "wlotseq integer, w0 integer, w1 integer, w2 integer, "
					+ "w3 integer, w4 integer, w5 integer, w6 integer, "
					+ "wb1 integer, wb2 integer, wb3 integer, wb4 integer, wb5 integer, wb6 integer, "
					+ "wlotdate text, wtrver text, wcredate text, wcretime text, "
					+ "wetc1 text, wetc2 text, wetc3 text, wetc4 text, wetc5 text, "
					+ "wval1 integer, wval2 integer, wval3 integer, wval4 integer, wval5 integer "
					+ ");");

			// Orders the column whose MAX getLatestVersion reads.
			_db.execSQL("create index inx_ltprwin on ltprwin ( wtrver DESC );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteDatabase database;
	private static DbHelper helper;
	private static Context context;

	public LottoDatabase(Context c) {
		context = c;

	}

	/**
	 * Returns the new rowid, or -1 if SQLite rejects the insert. mapwt is always written as 0, and
	 * the etc and val columns are left NULL.
	 */
	public long insertDrawNumber(int a_lotseq, int a_lotqrp, int a_grpseq,
									int a_regkind, int a_n0, int a_n1, int a_n2, int a_n3, int a_n4, int a_n5,
									int a_n6, int a_crekind, String a_crekey, String a_crekeywt) {

		ContentValues values = new ContentValues();
		values.put("lotseq", a_lotseq);
		values.put("lotqrp", a_lotqrp);
		values.put("grpseq", a_grpseq);
		values.put("regkind", a_regkind);
		values.put("n0", a_n0);
		values.put("n1", a_n1);
		values.put("n2", a_n2);
		values.put("n3", a_n3);
		values.put("n4", a_n4);
		values.put("n5", a_n5);
		values.put("n6", a_n6);

		values.put("crekind", a_crekind);
		values.put("crekey", a_crekey);
		values.put("crekeywt", a_crekeywt);
		values.put("mapwt", 0);

		// Produces an eight-digit date and a six-digit time, the fixed widths that getNumberCursor
		// splits with SUBSTR.
		SimpleDateFormat y = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat t = new SimpleDateFormat("HHmmss");
		String s_date = y.format(Calendar.getInstance().getTime());
		String s_time = t.format(Calendar.getInstance().getTime());

		values.put("credate", s_date);
		values.put("cretime", s_time);

		return database.insert("ltprnum", null, values);
	}

	/**
	 * Updates the row for a round that is already stored, otherwise inserts one. The two branches
	 * return different things: the update branch returns how many rows changed, and the insert
	 * branch returns the new rowid or -1.
	 */
	public long saveWinning(int a_wlotseq, int a_w0, int a_w1, int a_w2,
							int a_w3, int a_w4, int a_w5, int a_w6, int a_wb1, int a_wb2, int a_wb3, int a_wb4,
							int a_wb5, int a_wb6, String a_wlotdate, String a_wtrver,
							String a_wetc1) {

		// 이미 있는 회차면 갱신하고, 없으면 새로 넣는다.
		String query = "SELECT COUNT(*) cnt FROM ltprwin WHERE wlotseq = "+ String.valueOf(a_wlotseq);
		// COUNT(*) always yields exactly one row, so cnt is 0 when the round is absent rather than
		// the cursor being empty.
		Cursor cursor = database.rawQuery(query, null);
		Integer totcnt = 0;

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();
			totcnt= cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
		}

		cursor.close();

		if ( totcnt > 0 ) {
			// wlotseq is not put here because it is the match key in the WHERE clause below; if
			// several rows share the round, all of them are overwritten.
			ContentValues values = new ContentValues();
			values.put("w0", a_w0);
			values.put("w1", a_w1);
			values.put("w2", a_w2);
			values.put("w3", a_w3);
			values.put("w4", a_w4);
			values.put("w5", a_w5);
			values.put("w6", a_w6);
			values.put("wb1", a_wb1);
			values.put("wb2", a_wb2);
			values.put("wb3", a_wb3);
			values.put("wb4", a_wb4);
			values.put("wb5", a_wb5);
			values.put("wb6", a_wb6);
			values.put("wlotdate", a_wlotdate);
			values.put("wtrver", a_wtrver);
			values.put("wetc1", a_wetc1);

			SimpleDateFormat y = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat t = new SimpleDateFormat("HHmmss");
			String s_date = y.format(Calendar.getInstance().getTime());
			String s_time = t.format(Calendar.getInstance().getTime());

			values.put("wcredate", s_date);
			values.put("wcretime", s_time);

			return database.update("ltprwin", values,
					"wlotseq=" + a_wlotseq, null);
		}else {
			ContentValues values = new ContentValues();
			values.put("wlotseq", a_wlotseq);
			values.put("w0", a_w0);
			values.put("w1", a_w1);
			values.put("w2", a_w2);
			values.put("w3", a_w3);
			values.put("w4", a_w4);
			values.put("w5", a_w5);
			values.put("w6", a_w6);
			values.put("wb1", a_wb1);
			values.put("wb2", a_wb2);
			values.put("wb3", a_wb3);
			values.put("wb4", a_wb4);
			values.put("wb5", a_wb5);
			values.put("wb6", a_wb6);
			values.put("wlotdate", a_wlotdate);
			values.put("wtrver", a_wtrver);
			values.put("wetc1", a_wetc1);

			SimpleDateFormat y = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat t = new SimpleDateFormat("HHmmss");
			String s_date = y.format(Calendar.getInstance().getTime());
			String s_time = t.format(Calendar.getInstance().getTime());

			values.put("wcredate", s_date);
			values.put("wcretime", s_time);

			return database.insert("ltprwin", null, values);
		}

	}


	public boolean deleteNumber(long id) {
		// True when at least one row with that _id was removed, false when none matched.
		return database.delete("ltprnum", "_id=" + id, null) > 0;
	}

	public boolean deleteAllNumbers() {
		// A null where clause removes every row; the result is false when the table was already
		// empty.
		return database.delete("ltprnum", null, null) > 0;
	}

	public Cursor getNumberCursor() {
		// Reformats the stored strings for display, e.g. cretime "153045" becomes "15:30:45" and
		// credate becomes "yyyy.MM.dd"; rows come newest first by _id.
		String query = "SELECT _id, lotqrp, n0, n1, n2, n3, n4, n5, n6, SUBSTR(credate,1,4) || '.' || SUBSTR(credate,5,2) || '.' || SUBSTR(credate,7,2) credate, SUBSTR(cretime,1,2) || ':' || SUBSTR(cretime,3,2) || ':' || SUBSTR(cretime,5,2) cretime FROM "
				+ "ltprnum" + " ORDER BY _id DESC ";

		Cursor cursor = database.rawQuery(query, null);

		// On an empty result moveToFirst returns false and the cursor stays before the first row;
		// the caller owns the cursor and must close it.
		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	public Cursor getWinningCursor() {
		String query = "SELECT _id, wlotseq, wlotdate, w0, w1, w2, w3, w4, w5, w6, wb1, wb2, wb3, wb4, wb5, wb6 FROM "
				+ "ltprwin" + " ORDER BY wlotseq DESC ";

		Cursor cursor = database.rawQuery(query, null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	public Integer getMaxLotQrp() {

		// MAX always returns one row, so the getCount check passes even on an empty table, where
		// the value read is SQL NULL.
		String query = "SELECT MAX(lotqrp) max_seq FROM ltprnum";

		Cursor cursor = database.rawQuery(query, null);

		Integer maxLotQrp = 0;

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();

			maxLotQrp= cursor.getInt(cursor.getColumnIndexOrThrow("max_seq"));
		}

		cursor.close();

		return maxLotQrp;
	}


	/**
	 * Returns "" when the round isn't stored; otherwise 15 fields joined by "m": round, date,
	 * w0..w6, wb1..wb6. E.g. round 12, date D, w0..w6 = 1..7 and wb1..wb6 = 8..13 gives
	 * "12mDm1m2m3m4m5m6m7m8m9m10m11m12m13"; a NULL column appears as the text "null".
	 */
	public String getWinningRecord(int a_lotseq) {

		String record = "";

		String query = "SELECT wlotseq,wlotdate,w0,w1,w2,w3,w4,w5,w6,wb1,wb2,wb3,wb4,wb5,wb6 FROM "
				+ "ltprwin" + " WHERE wlotseq = "+ String.valueOf(a_lotseq);

		Cursor cursor = database.rawQuery(query, null);

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();
			record=        cursor.getString(cursor.getColumnIndex("wlotseq"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wlotdate"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w0"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w1"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w2"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w3"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w4"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w5"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w6"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb1"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb2"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb3"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb4"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb5"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb6"));
		}
		cursor.close();

		return record;
	}

	/**
	 * Looks up the highest stored round first, then builds the same "m"-joined string as
	 * getWinningRecord for that round.
	 */
	public String getLatestWinningRecord(){
		//최신 회차
		Integer lastround = 0;
		String query = "SELECT MAX(wlotseq) max_seq FROM ltprwin";

		Cursor cursor = database.rawQuery(query, null);


		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();

			// Read as a long and narrowed to int; on an empty table lastround is 0, so the second
			// query matches only a row stored as round 0.
			lastround= (int)cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}

		cursor.close();


		String record = "";

		query = "SELECT wlotseq,wlotdate,w0,w1,w2,w3,w4,w5,w6,wb1,wb2,wb3,wb4,wb5,wb6 FROM "
				+ "ltprwin" + " WHERE wlotseq = "+ String.valueOf(lastround);

		cursor = database.rawQuery(query, null);

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();
			record=        cursor.getString(cursor.getColumnIndex("wlotseq"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wlotdate"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w0"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w1"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w2"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w3"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w4"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w5"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("w6"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb1"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb2"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb3"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb4"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb5"));
			record= record+"m"+cursor.getString(cursor.getColumnIndex("wb6"));
		}
		cursor.close();

		return record;
	}


	/**
	 * Returns the draw date of the highest round exactly as it was saved, or "00000000" when no
	 * row matches.
	 */
	public String getLatestWinDate() {
		//최신 회차
		Integer lastround = 0;

		String query = "SELECT MAX(wlotseq) max_seq FROM ltprwin";

		Cursor cursor = database.rawQuery(query, null);

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();

			lastround= (int)cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}

		cursor.close();

		String winDate = "00000000";

		query = "SELECT wlotdate FROM "
				+ "ltprwin" + " WHERE wlotseq = "+ String.valueOf(lastround);

		cursor = database.rawQuery(query, null);

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();
			winDate=        cursor.getString(cursor.getColumnIndex("wlotdate"));
		}
		cursor.close();

		return winDate;
	}

	/**
	 * Returns 0 when ltprwin has no rows.
	 */
	public int getLatestRound() {
		//최신 회차
		Integer lastround = 0;

		String query = "SELECT MAX(wlotseq) max_seq FROM ltprwin";

		Cursor cursor = database.rawQuery(query, null);

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();

			lastround= (int)cursor.getLong(cursor.getColumnIndexOrThrow("max_seq"));
		}

		cursor.close();

		return lastround;
	}

	/**
	 * MAX on a text column compares strings, which matches numeric order only for digit strings of
	 * equal length, such as the 12-digit default used here.
	 */
	public String getLatestVersion() {
		//최신 버전
		String version = "";
		String query = "SELECT MAX(wtrver) max_seq FROM ltprwin";

		Cursor cursor = database.rawQuery(query, null);

		version = "200101010001";

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();

			version= cursor.getString( cursor.getColumnIndexOrThrow("max_seq") );

			// MAX over an empty table gives NULL, which is replaced by the default version.
			if ( version == null)
				version = "200101010001";
		}

		cursor.close();

		return version;
	}


	/**
	 * Returns the lowest stored round, or 0 when the table has no rows.
	 */
	public int getMinRound() {
		//최초 회차
		Integer firstround = 0;

		String query = "SELECT MIN(wlotseq) min_seq FROM ltprwin";

		Cursor cursor = database.rawQuery(query, null);

		if ( cursor != null && cursor.getCount() > 0 ){
			cursor.moveToFirst();

			firstround= cursor.getInt(cursor.getColumnIndexOrThrow("min_seq"));
		}

		cursor.close();

		return firstround;
	}

	/**
	 * Each call builds a fresh helper; getWritableDatabase runs onCreate the first time the file
	 * is created. Returning this allows new LottoDatabase(context).open() in one expression.
	 */
	public LottoDatabase open() {
		helper = new DbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}

}
