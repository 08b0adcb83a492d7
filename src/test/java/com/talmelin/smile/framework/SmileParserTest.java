/*
 * Tests SmileParser.parseItemList on a JSON reply holding a "list" array. Each entry becomes a
 * UserProfile, and parsing also writes a vote row and, for some items, an offline copy through
 * DatabaseManager. The first test reopens the database with a recording cursor factory, so it can
 * check afterwards that every read closed its cursor.
 */
package com.talmelin.smile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talmelin.smile.adapter.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class SmileParserTest {
	/**
	 * The three %s slots are, in order, the id, the title suffix (the title becomes "T" plus it)
	 * and ispic. smalltext holds double spaces and a <br /> tag, which parsing strips down to
	 * "abc".
	 */
	private static final String ITEM = "{\"id\":\"%s\",\"title\":\"T%s\",\"time\":\"2014-07-28\",\"username\":\"ann\",\"userid\":\"1\","
			+ "\"smalltext\":\"a  b<br />c\",\"ispic\":\"%s\",\"titlepic\":\"\",\"diggtop\":\"3\",\"diggdown\":\"1\",\"plnum\":\"2\","
			+ "\"isaudio\":\"0\",\"audiofile\":\"\",\"isvideo\":\"0\",\"videofile\":\"\"}";

	/** The reads below (the parser's, the offline list's and the favourites') go through a handle that keeps each cursor:
	 * every one of them is closed once read. */
	@Test
	public void listReplyBecomesItemsWithVoteRowsAndOfflineCopies() {
		// Opening once through SmileDbHelper creates the schema in SmileDB.db before the file is
		// reopened below with a custom cursor factory.
		new SmileDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
		List<Cursor> cursors = new ArrayList<Cursor>();
		AppConfig.dbOpenCount = 1;
		// The factory adds every cursor any query creates to the cursors list, which the final
		// loop checks.
		DatabaseManager.database = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("SmileDB.db").getPath(),
				(db, driver, table, query) -> { Cursor c = new SQLiteCursor(driver, table, query); cursors.add(c); return c; },
				SQLiteDatabase.OPEN_READWRITE);
		SmileParser parser = new SmileParser(RuntimeEnvironment.getApplication());
		// Item 7 has ispic "0" and item 8 has ispic "1"; the offline checks below expect a copy of
		// 7 only.
		List<UserProfile> items = parser.parseItemList("{\"list\":[" + String.format(ITEM, "7", "7", "0") + ","
				+ String.format(ITEM, "8", "8", "1") + "]}");

		assertEquals(2, items.size());
		assertEquals("7", items.get(0).getSmileId());
		assertEquals("T7", items.get(0).getTitle());
		assertEquals("abc", items.get(0).getContent());
		DatabaseManager dao = new DatabaseManager(RuntimeEnvironment.getApplication());
		// The parsed item's vote state must equal what getPd reads back from the database for the
		// same id.
		assertEquals(items.get(0).getVoteState(), dao.getPd("7"));
		assertTrue(dao.existsOffline("7"));
		assertTrue(!dao.existsOffline("8"));
		assertTrue(dao.loadOffline().size() > 0);
		// Called only so that its cursor is among those checked for closing.
		dao.loadCollects();
		for (Cursor c : cursors) assertTrue(c.isClosed());
		dao.close();
	}

	@Test
	public void shortReplyMeansNoMore() {
		// An empty list parses to an empty result, which the test name reads as the end of the
		// listing.
		assertTrue(new SmileParser(RuntimeEnvironment.getApplication()).parseItemList("{\"list\":[]}").isEmpty());
	}
}
