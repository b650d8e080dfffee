/*
 * Shows the training's sport name in place of a measure value. setIndex ignores the index it is
 * given, labels every registered row "Sport" and clears its measure text, then calls handle.
 * handle writes the sport name and sets the sport image inside each row's box view.
 */
package com.brirevia.observers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.ralrivo.nordevik.R;

import java.util.ArrayList;

public class SportNameObserver extends TrainingValueObserver  {
	
	@Override
	public void setIndex(int index) {

			for (ArrayList<Object> objects: uiListeners) {
						
						TextView lblSportLabelValue = (TextView)objects.get(1);
						TextView lblSportValue = (TextView)objects.get(3);
						
						lblSportLabelValue.setText("Sport");
						lblSportValue.setText("");
			}
			
			handle();
	}

	public void handle() {

		String type = "-";
		// Without metadata the value stays "-"; otherwise the training's type selects the entry in
		// the sport_name array.
		if (getTrainingData().getMetaData() != null) {
			type = AppConstants
					.getContext()
					.getResources()
					.getStringArray(R.array.sport_name)[getTrainingData()
					.getType()];
		}
		
		for (ArrayList<Object> objects: uiListeners) {
				
				TextView lblValue = (TextView)objects.get(2);
				lblValue.setText(type);
				
				
				View sportBox = (View)objects.get(0);
				// The image is looked up in the box view, entry 0, so the box must contain
				// R.id.sport_image.
				ImageView imgViewCurrent = (ImageView)sportBox.findViewById(R.id.sport_image);
				
				imgViewCurrent.setBackgroundResource(R.drawable.sport_loping);
			}
	}

}
