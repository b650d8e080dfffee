/*
 * Adapter for the best-results list: a header row with a Facebook button, then one row per name
 * showing the best time for a distance within an activity group. Row i (position i+1) takes its
 * group from totalIndexes[i], its distance from minDistances[i] and its image from imageIds[i], so
 * all three arrays must be at least as long as names. getView also collects each formatted row in
 * bestResult. When Facebook authorization completes, those lines are joined into one message and
 * posted.
 */
package com.brirevia.ui.topList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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

public class ToplistBestAdapter extends BaseAdapter{
	private int[] totalIndexes = {
			ActivityGroupIds.eActivityWalking.getValue(),
			ActivityGroupIds.eActivityWalking.getValue(),
			ActivityGroupIds.eActivityWalking.getValue(),

			ActivityGroupIds.eActivityCycling.getValue() ,
			ActivityGroupIds.eActivityCycling.getValue(),
			ActivityGroupIds.eActivityCycling.getValue() ,
			
			ActivityGroupIds.eActivityIceskating.getValue(),
			ActivityGroupIds.eActivityIceskating.getValue(),
			ActivityGroupIds.eActivityIceskating.getValue(),
			ActivityGroupIds.eActivityIceskating.getValue(),
			ActivityGroupIds.eActivityIceskating.getValue(),
	};
	
	/**
	 * Parallel to totalIndexes: entry i is the distance passed to getValue for row i.
	 */
	private int[] minDistances = {
			1, 10, 20,
			10, 30, 100,
			1, 10, 15, 30, 50
	};

	private Activity parentActivity;
	private String[] names;
	private int[] imageIds;
	/**
	 * Lines of the form "name : result" gathered by getView for the Facebook post, filled only for
	 * rows already drawn with a nonzero time.
	 */
	private ArrayList<String> bestResult;
	private OnClickListener onFacebook = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FacebookManager manager = FacebookManager.getInstance(parentActivity);
			manager.setListener(totalListener);
			// The authorization result returns through the activity's onActivityResult, and on
			// completion totalListener posts bestResult.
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
			// Each line ends with a newline, and with no rows collected the message is empty.
			for(int i=0; i<bestResult.size(); i++) {
				message += bestResult.get(i) + "\n";
			}
			AppFacade.getInstance().postToFacebook(parentActivity, String.format("Her er mine beste resultater i TurLogg appen:\n%s\n", message));
			
		}
		
		@Override
		public void onCancel() {}
	};

	public ToplistBestAdapter(Activity activity, int textViewResourceId, String[] names, int[] imageIds) {
		this.parentActivity = activity;
		this.names = names;
		this.imageIds = imageIds;
		bestResult = new ArrayList<String>();

	}

	@Override
	public int getCount() {
		// One extra row for the header at position 0.
		return names.length+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View cell, ViewGroup groupView) {
		Typeface tf = Typeface.createFromAsset(AppConstants.getContext().getAssets(), "MaxOffc-Bold.ttf");
		View view;
		
		if(position == 0) {
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_header, null);
			view.findViewById(R.id.toplist_facebook_button).setOnClickListener(onFacebook);
			
			TextView result = (TextView)view.findViewById(R.id.toplist_header_result);
			result.setText("Min tid");
			result.setTypeface(tf);
		} 
		else {
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.toplist_list_view_cell, null);
			
			TextView name = (TextView) view.findViewById(R.id.toplist_name);
			name.setText(names[position-1]);
			name.setTypeface(tf);
	
			// Example: position 2 uses index 1, which is distance 10 in the walking group.
			double minDuration = AppFacade.getInstance().getStatistics().getValue(minDistances[position-1], totalIndexes[position-1]);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.toplist_image);
			imageView.setBackgroundResource(imageIds[position-1]);
			
			TextView result = (TextView)view.findViewById(R.id.toplist_result);
			result.setTypeface(tf);
			
			// A duration of exactly zero is shown as a dash and is not added to bestResult.
			if(minDuration == 0) {
				result.setText("-");
			}
			else {
				String bestResultString = "";
				// Under a minute shows seconds only; for example, 45 gives 45/60 = 0.75 < 1. At
				// least SECOND_IN_HOUR shows hours, minutes and seconds, and anything between
				// shows minutes and seconds.
				if(minDuration/60f < 1) {
					bestResultString = String.format("%s sek", DateUtils.getSeconds((long)minDuration));
				}
				else if(minDuration/AppConstants.SECOND_IN_HOUR >= 1) {
					bestResultString = String.format("%s timer %s min %s sek", DateUtils.getHours((long)minDuration), DateUtils.getMinutes((long)minDuration, true), DateUtils.getSeconds((long)minDuration));
				}
				else {
					bestResultString = String.format("%s min %s sek", DateUtils.getMinutes((long)minDuration, true), DateUtils.getSeconds((long)minDuration));
				}
				
				result.setText(bestResultString);
				
				// Until there is one entry per name, lines are appended in the order rows are
				// drawn; after that, the entry at position-1 is replaced.
				if(bestResult.size() < names.length) {
					bestResult.add(String.format("%s : %s", name.getText(), result.getText()));
				}
				else {
					bestResult.set(position-1, String.format("%s : %s", name.getText(), result.getText()));
				}
			}
		}
		
		return view;
	}
}
