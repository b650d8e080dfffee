/*
 * Shows the value type names as a single-choice list with the caller's current index checked; a
 * tap sets that index on the observer passed to startActivity and closes the screen. The observer
 * travels in a static field rather than in the intent, so the screen must be opened through
 * startActivity, and the latest call replaces the observer.
 */
package com.brirevia.ui.training.choices;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirevia.observers.TrainingValueObserver;
import com.ralrivo.nordevik.R;

/**
 * Lists the value types; picking one sets the index of the observer whose box was long clicked.
 */
public class ChoiceOptionsActivity extends ListActivity {

	private static final String INDEX = "index";

	/** The observer of the box that opened this screen. */
	private static TrainingValueObserver observer;

	public static void startActivity(Activity parent, int index, TrainingValueObserver observer) {
		ChoiceOptionsActivity.observer = observer;
		Intent intent = new Intent(parent, ChoiceOptionsActivity.class);
		intent.putExtra(INDEX, index);
		parent.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.value_type_name)));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// If the intent has no index extra, the first item is checked.
		getListView().setItemChecked(getIntent().getIntExtra(INDEX, 0), true);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The tapped position in value_type_name is used directly as the observer's index.
		observer.setIndex(position);
		finish();
	}
}
