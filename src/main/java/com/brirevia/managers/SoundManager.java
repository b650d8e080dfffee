/*
 * Speaks sentences with text to speech. The engine is created on the first request, and sentences
 * are held in a list until onInit reports whether the engine started.
 */
package com.brirevia.managers;

import android.speech.tts.TextToSpeech;

import com.brirevia.app.AppConstants;

import java.util.ArrayList;

/**
 * Speaks sentences with the platform's text to speech; sentences given before the engine is ready
 * are spoken once it is.
 */
public class SoundManager implements TextToSpeech.OnInitListener {

	private static SoundManager instance;

	private TextToSpeech textToSpeech;
	private boolean ready;
	private ArrayList<String> pendingSentences = new ArrayList<String>();

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void speakSentence(String sentence) {
		if (textToSpeech == null) {
			// The engine starts asynchronously, so ready is still false here and the sentence that
			// creates the engine always goes to the pending list.
			textToSpeech = new TextToSpeech(AppConstants.getContext(), this);
		}
		if (ready) {
			textToSpeech.speak(sentence, TextToSpeech.QUEUE_ADD, null);
		} else {
			pendingSentences.add(sentence);
		}
	}

	@Override
	public void onInit(int status) {
		// On success, the held sentences are spoken in the order they came. On failure they are
		// dropped without being spoken.
		ready = status == TextToSpeech.SUCCESS;
		if (ready) {
			for (String sentence : pendingSentences) {
				textToSpeech.speak(sentence, TextToSpeech.QUEUE_ADD, null);
			}
		}
		pendingSentences.clear();
	}
}
