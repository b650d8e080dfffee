/*
 * Adds a header with a back button to the MainPageActivity layout. Pressing it calls the onBack
 * hook and then finishes the activity, so subclasses override onBack to act just before closing.
 */
package com.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrivo.nordevik.R;

public class BackMainPageActivity extends MainPageActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState, String header) {
		super.onCreate(savedInstanceState, header);
		
	    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout backConfirmHeader = (RelativeLayout) inflater.inflate(R.layout.back_header, null);
        // header_layout comes from the layout the superclass sets, so super.onCreate must run
        // before this lookup.
        RelativeLayout headerLayout = (RelativeLayout)this.findViewById(R.id.header_layout);
        headerLayout.addView(backConfirmHeader);
        
        Button backButton = (Button)backConfirmHeader.findViewById(R.id.back_button);
        backButton.setOnClickListener(backButtonOnClickListener);
	}
	
	protected void onBack()
	{}
	
	private View.OnClickListener backButtonOnClickListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			onBack();
			BackMainPageActivity.this.finish();
		}
	};
}
