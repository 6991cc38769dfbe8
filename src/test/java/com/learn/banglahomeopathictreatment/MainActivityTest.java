/*
 * Checks that the main screen lists only the top-level entry titles. The shared helper is reset
 * and seeded through the other test's static helpers before the activity is built, because the
 * activity reads the database in onCreate.
 */
package com.learn.banglahomeopathictreatment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsTheTitlesOfTheTopLevelEntries() throws Exception {
		// Resetting first makes the activity's getInstance call return this same helper with the
		// seeded rows.
		DataBaseHelperTest.resetInstance();
		DataBaseHelper helper = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		DataBaseHelperTest.insert(helper, "notes_mcq", 1, 0, "Fever", 0);
		DataBaseHelperTest.insert(helper, "notes_mcq", 2, 0, "Quiz", 1);
		DataBaseHelperTest.insert(helper, "notes_mcq", 3, 1, "Child", 0);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity sets the ListView as its content view, so it is the first child of the
		// android.R.id.content frame.
		ListView listView = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// "Child" has parent 1 and is left out, which leaves two rows.
		assertEquals(2, listView.getChildCount());
		assertEquals("Fever", ((TextView) listView.getChildAt(0)).getText().toString());
		assertEquals("Quiz", ((TextView) listView.getChildAt(1)).getText().toString());
	}
}
