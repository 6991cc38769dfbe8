/*
 * Exercises the database helper under Robolectric against the bundled database copied into app
 * storage. Before each test the helper's static instance is cleared by reflection, so getInstance
 * builds a fresh helper. Rows are then inserted straight through that helper's writable database,
 * and the results of its query methods are checked. The two static helpers are shared with the
 * activity test, which needs the same setup before the activity reads data.
 */
package com.learn.banglahomeopathictreatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	private Context context;
	private DataBaseHelper helper;

	/** Drops the singleton, which Robolectric would otherwise keep from an earlier test. */
	static void resetInstance() throws Exception {
		// setAccessible lets the write bypass the field's access modifier; if the field is
		// renamed, getDeclaredField throws and every test fails in setUp.
		Field instance = DataBaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A null target is accepted only because the field is static.
		instance.set(null, null);
	}

	/** Puts a row in through the helper's own database. */
	static void insert(DataBaseHelper helper, String table, Object... values) {
		// There is one placeholder per value, so three values give "?,?,?" and each call must
		// supply every column of the table in order; a null value binds as SQL NULL.
		String marks = String.join(",", Collections.nCopies(values.length, "?"));
		helper.getWritableDatabase().execSQL("insert into " + table + " values (" + marks + ")", values);
	}

	@Before
	public void setUp() throws Exception {
		// The reset must come before getInstance, or the helper left by an earlier test would be
		// returned.
		resetInstance();
		context = RuntimeEnvironment.getApplication();
		helper = DataBaseHelper.getInstance(context);
	}

	@Test
	public void getInstanceCopiesTheBundledDatabase() {
		// The file is expected to exist right after getInstance, and the copied notes_mcq table is
		// expected to start empty.
		assertTrue(context.getDatabasePath("Bangla_Homeopathic_Treatment.db").isFile());
		assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "notes_mcq"));
	}

	@Test
	public void getNotesMcqsListsTheEntriesUnderAParent() {
		// The second value is the parent; the third row sits under parent 1, so two rows are
		// expected for "0", a stored 1 read as true and 2 as false.
		insert(helper, "notes_mcq", 1, 0, "Fever", 1);
		insert(helper, "notes_mcq", 2, 0, "Cough", 2);
		insert(helper, "notes_mcq", 3, 1, "Child", 1);

		ArrayList<NotesMcq> entries = helper.getNotesMcqs("0");
		assertEquals(2, entries.size());
		assertEquals(1, entries.get(0).getId());
		assertEquals("Fever", entries.get(0).getTitle());
		assertTrue(entries.get(0).isType());
		assertEquals("Cough", entries.get(1).getTitle());
		assertFalse(entries.get(1).isType());
	}

	@Test
	public void getNotesDataReadsTheParentsFirstNote() {
		// Two notes share parent 4, and only the first inserted one is expected back.
		insert(helper, "notes_data", 4, "first");
		insert(helper, "notes_data", 4, "second");
		assertEquals("first", helper.getNotesData("4"));
	}

	@Test
	public void quizGivesQuestionsOptionsAndAnswer() {
		insert(helper, "questions", 1, 7, "Which remedy?");
		insert(helper, "questions", 2, 8, "Other set");
		insert(helper, "options", 10, 1, "Arnica");
		insert(helper, "options", 11, 1, "Belladonna");
		// The answer row links question 1 to option 11 and carries an explanation.
		insert(helper, "mcq_answers", 1, 11, "Because");

		ArrayList<IdValueData> questions = helper.getQuestions("7");
		assertEquals(1, questions.size());
		assertEquals("Which remedy?", questions.get(0).getValue());
		ArrayList<IdValueData> options = helper.getOptions("1");
		assertEquals(2, options.size());
		assertEquals("Belladonna", options.get(1).getValue());
		IdValueData answer = helper.getAnswer("1");
		assertEquals(11, answer.getId());
		assertEquals("Because", answer.getValue());
	}

	@Test
	public void bookmarksAreSavedListedAndRemovedWithEveryRow() {
		insert(helper, "notes_mcq", 5, 0, "Headache", 0);
		// The bookmark is saved twice, so the later removal must clear both saves; getBookmarks
		// resolves id 5 to the title inserted above.
		helper.saveBookmark(5, 0);
		helper.saveBookmark(5, 0);
		assertTrue(helper.checkInBookmarks(5));
		assertFalse(helper.checkInBookmarks(6));
		assertEquals("Headache", helper.getBookmarks().get(0).getTitle());

		helper.removeFromBookmark(5);
		assertFalse(helper.checkInBookmarks(5));
		// An empty list after one removal shows that no second bookmark row survives.
		assertTrue(helper.getBookmarks().isEmpty());
	}

	@Test
	public void missingRowsGiveEmptyResultsAndNullExplanationGivesEmptyString() {
		// Parent "9" has no rows, so each lookup hits its empty case: empty lists, an empty note
		// and an answer left at id 0 with a null value.
		assertTrue(helper.getNotesMcqs("9").isEmpty());
		assertEquals("", helper.getNotesData("9"));
		assertTrue(helper.getQuestions("9").isEmpty());
		assertTrue(helper.getOptions("9").isEmpty());
		IdValueData none = helper.getAnswer("9");
		assertEquals(0, none.getId());
		assertNull(none.getValue());

		// A NULL explanation is expected back as "" while the id still reads 20.
		insert(helper, "mcq_answers", 2, 20, null);
		assertEquals(20, helper.getAnswer("2").getId());
		assertEquals("", helper.getAnswer("2").getValue());
	}

	@Test
	public void quizTakesAtMostTenRandomQuestionsAndFourOptions() {
		Set<Integer> all = new HashSet<Integer>();
		// Twelve questions under set 3 and twelve options under question 1 exceed both limits, so
		// both lists must be cut down.
		for (int i = 1; i <= 12; i++) {
			insert(helper, "questions", i, 3, "Q" + i);
			insert(helper, "options", i, 1, "O" + i);
			all.add(i);
		}
		Set<Integer> picked = new HashSet<Integer>();
		for (IdValueData question : helper.getQuestions("3")) {
			picked.add(question.getId());
		}
		// A set counts only distinct ids, so ten here means ten different questions; the pick is
		// random, so only the count and membership are checked.
		assertEquals(10, picked.size());
		assertTrue(all.containsAll(picked));
		assertEquals(4, helper.getOptions("1").size());
	}

	@Test
	public void aSecondConstructionKeepsTheCopyAndItsRows() throws Exception {
		helper.saveBookmark(8, 1);
		// Dropping the instance forces a second construction over the existing file, and the
		// bookmark is expected to survive it.
		resetInstance();
		assertTrue(DataBaseHelper.getInstance(context).checkInBookmarks(8));
	}
}
