/*
 * Builds a list screen in code and fills it with the titles of the entries whose parent is "0", as
 * read through the shared database helper.
 */
package com.learn.banglahomeopathictreatment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shows the titles of the top-level entries.
		ArrayList<String> titles = new ArrayList<String>();
		for (NotesMcq notesMcq : DataBaseHelper.getInstance(this).getNotesMcqs("0")) {
			titles.add(notesMcq.getTitle());
		}
		
		// The ListView is the whole content view, and simple_list_item_1 makes each row a single
		// TextView holding one title.
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		setContentView(listView);
	}
}
