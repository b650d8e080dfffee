/*
 * Sets the shared page layout and shows the given header text in a bold font loaded from assets at
 * 15 sp. Android calls only onCreate(Bundle), so subclasses must call this overload from there.
 */
package com.core.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrivo.nordevik.R;

public class MainPageActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState, String header)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_view);
		Typeface tf = Typeface.createFromAsset(getAssets(), "MaxOffc-Bold.ttf");
		
		TextView headerTextView = (TextView) findViewById(R.id.header_text);
		headerTextView.setText(header);
		headerTextView.setTypeface(tf);
		headerTextView.setTextSize(15);
	}
}
