/*
 * Shows two statistics lists in the parent's center area, totals per activity group and best
 * results, with two buttons that switch which list is visible. Each resume requests statistics
 * from the network service. When they arrive they are stored in AppFacade and both lists redraw,
 * with their adapters reading the new values from there. Facebook authorization started from an
 * adapter's header button finishes through onActivityResult.
 */
package com.brirevia.ui.topList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.ui.activity.MainPageActivity;
import com.torletor.facebook.FacebookManager;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.statistics.Statistics;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.ralrivo.nordevik.R;

/**
 * Shows the user's total and best results, switching between the two lists
 * 
 * 
 */
public class ToplistActivity extends MainPageActivity implements NetworkServiceListener{

	private View.OnClickListener totalButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Does nothing if the totals list already shows, so a repeated tap cannot flip
			// isTotalShow out of step with what is visible.
			if (!isTotalShow) {
				hideListView(bestListView);
				showListView(totalListView);
			}
		}
	};

	private View.OnClickListener bestButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (isTotalShow) {
				hideListView(totalListView);
				showListView(bestListView);
			}
		}
	};
	private ListView totalListView;
	private ListView bestListView;
	private boolean isTotalShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Dine resultater");

		// set the layout
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout toplistSettingsView = (RelativeLayout) inflater.inflate(R.layout.toplist_view, null);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.center_layout);
		layout.addView(toplistSettingsView);

		LinearLayout totalButton = (LinearLayout) toplistSettingsView.findViewById(R.id.toplist_total_button);
		totalButton.setOnClickListener(totalButtonOnClickListener);
		LinearLayout bestButton = (LinearLayout) toplistSettingsView.findViewById(R.id.toplist_best_button);
		bestButton.setOnClickListener(bestButtonOnClickListener);

		// Runs after addView because the lists are looked up with the activity's findViewById,
		// which only finds views already attached to its layout.
		InitLists();

		isTotalShow = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		NetworkService.getInstance().getStatistics(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to FacebookManager so the authorization begun from an adapter's
		// header button can complete.
		FacebookManager.getInstance(this).authorizeCallback(requestCode, resultCode, data);
	}
	

	@Override
	public void onBackPressed() {
		AppFacade.getInstance().goToMainScreen();
	}

	private void InitLists() {
		totalListView = (ListView) findViewById(R.id.toplist_total_list_view);
		String[] totalNames = getResources().getStringArray(R.array.toplist_total_name);
		// Each adapter reads its image at position-1, so every image array needs at least as many
		// entries as its string array. That means three here and eleven for best results, matching
		// the group and distance tables in the adapters.
		totalListView.setAdapter(new ToplistTotalAdapter(this, R.layout.toplist_list_view_cell, totalNames, new int[] {
				R.drawable.sport_loping, R.drawable.sport_sykling, R.drawable.sport_ski }));

		bestListView = (ListView) findViewById(R.id.toplist_best_list_view);
		String[] bestNames = getResources().getStringArray(R.array.toplist_best_name);
		bestListView.setAdapter(new ToplistBestAdapter(this, R.layout.toplist_list_view_cell, bestNames, 
				new int[] { R.drawable.sport_loping, R.drawable.sport_loping, R.drawable.sport_loping,
				R.drawable.sport_sykling, R.drawable.sport_sykling, R.drawable.sport_sykling, R.drawable.sport_ski,  
				R.drawable.sport_ski, R.drawable.sport_ski, R.drawable.sport_ski, R.drawable.sport_ski 
		}));
	}

	private void hideListView(ListView listView) {
		// Scrolls back to the top so the list starts at its first row when shown again.
		listView.setSelection(0);
		listView.setVisibility(View.INVISIBLE);
		listView.setClickable(false);
	}

	private void showListView(ListView listView) {
		listView.setVisibility(View.VISIBLE);
		listView.setClickable(true);
		// Flips the flag on every show, and the click guards keep it in step with the visible
		// list.
		isTotalShow = !isTotalShow;
	}

	@Override
	public void didReciveData(Object data) {
		// The adapters read AppFacade's statistics in getView, so invalidating redraws the rows
		// with the new values.
		AppFacade.getInstance().setStatistics((Statistics) data);
		
		bestListView.invalidateViews();
		totalListView.invalidateViews();
	}

	@Override
	public void didFildData(Object message) {
		
	}
}
