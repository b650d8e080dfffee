/*
 * Adds a confirm header with its own button on top of the inherited back header. Pressing confirm
 * calls onConfirm, which by default finishes the activity; an override that should still close it
 * must call super.onConfirm() or finish().
 */
package com.core.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrivo.nordevik.R;

public class ConfirmMainPageActivity extends BackMainPageActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState, String header) {
		super.onCreate(savedInstanceState, header);
		
	    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout backConfirmHeader = (RelativeLayout) inflater.inflate(R.layout.confirm_header, null);
        RelativeLayout headerLayout = (RelativeLayout)this.findViewById(R.id.header_layout);
        // Both headers go into the same header_layout; this one is added later, so it is drawn
        // above the back header.
        headerLayout.addView(backConfirmHeader);
        
        Button confirmButton = (Button)backConfirmHeader.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(onConfirm);
	}
	
	protected void onConfirm()
	{
		finish();
	}
	
	private View.OnClickListener onConfirm = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			onConfirm();
		}
	};
}
