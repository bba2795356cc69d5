/*
 * Stores Goods2DInfo records in the FinalDb database "Ordering" at version 1, with this object as
 * the upgrade listener. Saves stamp each record with the current day as yyyyMMdd. Reads filter on
 * the day captured when this helper was built, so a helper that lives past midnight keeps reading
 * the earlier day. Text values are put into WHERE clauses as quoted literals after escape doubles
 * their quotes.
 */
package com.evsaria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evsaria.entitys.Goods2DInfo;
import com.evsaria.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DBHelper implements FinalDb.DbUpdateListener {
	private int Version = 1;
	FinalDb db;
	/**
	 * Set once in the constructor, so every read method filters on the day this helper was
	 * created.
	 */
	private String nowGetDataTime = "";

	public DBHelper(Context context) {
		nowGetDataTime = TimeUtil.getTime2String(System.currentTimeMillis(),
				"yyyyMMdd");
		db = FinalDb.create(context, "Ordering", true, Version, this);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escape(String value) {
		if (value == null)
			return null;
		// Example: a'b becomes a''b, which SQL reads back as a'b inside the quotes.
		return value.replace("'", "''");
	}

	public void delAllGoods2D() {
		db.deleteAll(Goods2DInfo.class);
	}

	public void saveGoods2D(Goods2DInfo info) {
		// The duplicate check ignores loadDate, so an order code saved on any earlier day blocks
		// saving it again.
		List<Goods2DInfo> list = db.findAllByWhere(Goods2DInfo.class,
				"orderCode = '" + escape(info.getOrderCode()) + "'");
		if (list.size() <= 0) {
			// This local shadows the field and takes the day at save time, which can differ from
			// the day the reads use.
			String nowGetDataTime = TimeUtil.getTime2String(
					System.currentTimeMillis(), "yyyyMMdd");
			info.setLoadDate(nowGetDataTime);
			db.save(info);
		}
	}

	public void updateGoods2D(Goods2DInfo info) {
		// Matches every row with this order code, whatever its loadDate.
		db.update(info, "orderCode='" + escape(info.getOrderCode()) + "'");
	}

	public Goods2DInfo getGoods2DList(String orderCode) {
		List<Goods2DInfo> list = db.findAllByWhere(Goods2DInfo.class,
				"orderCode='" + escape(orderCode) + "' and loadDate = '"
						+ nowGetDataTime + "'");
		// Returns the first match for today, or null when there is none.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<Goods2DInfo> getGoods2DList() {
		List<Goods2DInfo> list = db.findAllByWhere(Goods2DInfo.class,
				"loadDate = '" + nowGetDataTime + "'");
		if (list.size() <= 0)
			return new ArrayList<Goods2DInfo>();
		return list;
	}

	public List<Goods2DInfo> getGoods2DListByState(int state) {
		List<Goods2DInfo> list = db.findAllByWhere(Goods2DInfo.class, "state = "
				+ state + " and loadDate = '" + nowGetDataTime + "'");
		if (list.size() <= 0)
			return new ArrayList<Goods2DInfo>();
		return list;
	}

	/**
	 * Counts by loading every matching row and taking the list size.
	 */
	public int getQuantityByState(int state) {
		List<Goods2DInfo> list = db.findAllByWhere(Goods2DInfo.class, "state = "
				+ state + " and loadDate = '" + nowGetDataTime + "'");
		return list.size();
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// setTransactionSuccessful is skipped on a throw, so endTransaction rolls back and the
		// error is only logged.
		if (oldVersion != newVersion) {
			sqLiteDatabase.beginTransaction();
			try {
				upgradeDatabaseToVersion1(sqLiteDatabase);
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e("DatabaseHelper", ex.getMessage(), ex);

			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}

	private void upgradeDatabaseToVersion1(SQLiteDatabase db) {
	}
}
