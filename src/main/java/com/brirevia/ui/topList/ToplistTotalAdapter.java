/*
 * Adapter for the totals list: a header row with a Facebook button, then one row per name with the
 * total duration for an activity group. Row i (position i+1) takes its group from totalIndex[i]
 * and its image from imageIds[i], so with three groups names may hold at most three entries. Each
 * drawn row is also recorded in bestResult. Completing Facebook authorization posts those lines as
 * one message.
 */
package com.brirevia.ui.topList;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.torletor.facebook.FacebookManager;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppConstants.ActivityGroupIds;
import com.brirevia.app.AppFacade;
import com.brirevia.utils.DateUtils;
import com.ralrivo.nordevik.R;

import java.util.ArrayList;

public class ToplistTotalAdapter extends BaseAdapter {
	/**
	 * Group ids in row order; row i queries getTotalValue with totalIndex[i].
	 */
	private int[] totalIndex = {
			ActivityGroupIds.eActivityWalking.getValue(),
			ActivityGroupIds.eActivityCycling.getValue(),
			ActivityGroupIds.eActivityIceskating.getValue()
	};
	
	private Activity parentActivity;
	private String[] names;
	private int[] imageIds;
	private ArrayList<String> bestResult;
	private OnClickListener onFacebook = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FacebookManager manager = FacebookManager.getInstance(parentActivity);
			manager.setListener(totalListener);
			manager.authorize();
		}
	};
	
	private Facebook.DialogListener totalListener = new Facebook.DialogListener() {
		
		@Override
		public void onFacebookError(FacebookError e) {}
		
		@Override
		public void onError(DialogError e) {}
		
		@Override
		public void onComplete(Bundle values) {
			
			String message = "";
			// Joins the recorded rows, one per line, into the text of the post.
			for(int i=0; i<bestResult.size(); i++) {
				message += bestResult.get(i) + "\n";
			}
			AppFacade.getInstance().postToFacebook(parentActivity, String.format("Her er mine beste resultater i TurLogg appen:\n%s\n", message));
			
		}
		
		@Override
		public void onCancel() {}
	};

	public ToplistTotalAdapter(Activity activity, int textViewResourceId, String[] names, int[] imageIds) {
		this.parentActivity = activity;
		this.names = names;
		this.imageIds = imageIds;
		bestResult = new ArrayList<String>();

	}

	@Override
	public int getCount() {
		// Header at position 0, plus one row per name.
		return names.length+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		// The header has no result text; only its Facebook button is wired.
		if(position == 0) {
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_header, null);
			view.findViewById(R.id.toplist_facebook_button).setOnClickListener(onFacebook);
		} 
		else {
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_cell, null);
			
			TextView name = (TextView) view.findViewById(R.id.toplist_name);
			name.setText(names[position-1]);
			
			// Example: position 1 uses index 0, the walking group's total.
			double totalDuration = AppFacade.getInstance().getStatistics().getTotalValue(totalIndex[position-1]);
			
			TextView result = (TextView)view.findViewById(R.id.toplist_result);
			String resultString = "";
			// Unlike the best list, zero gets no special case and takes the seconds branch. Under
			// 60 seconds shows seconds, at least SECOND_IN_HOUR adds hours and minutes, and
			// anything between shows minutes and seconds.
			if(totalDuration/60f < 1) {
				resultString = String.format("%s sek", DateUtils.getSeconds((long)totalDuration));
			}
			else if(totalDuration/AppConstants.SECOND_IN_HOUR >= 1) {
				resultString = String.format("%s timer %s min %s sek", DateUtils.getHours((long)totalDuration), DateUtils.getMinutes((long)totalDuration, true), DateUtils.getSeconds((long)totalDuration));
			}
			else {
				resultString = String.format("%s min %s sek", DateUtils.getMinutes((long)totalDuration, true), DateUtils.getSeconds((long)totalDuration));
			}
			
			result.setText(resultString);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.toplist_image);
			imageView.setBackgroundResource(imageIds[position-1]);
			
			// Every drawn row is recorded. The first names.length calls append in draw order and
			// later calls replace the entry at position-1, so the list never grows past
			// names.length.
			if(bestResult.size() < names.length) {
				bestResult.add(String.format("%s : %s", name.getText(), result.getText()));
			}
			else {
				bestResult.set(position-1, String.format("%s : %s", name.getText(), result.getText()));
			}
			
		}
		return view;
	}

}
