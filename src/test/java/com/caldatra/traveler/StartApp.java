/*
 * Starts StandInServer, installs Host and launches MainActivity as visible, then prints the
 * screen's name followed by the buttons and texts it shows, walking down from the window's decor
 * view.
 */
package com.caldatra.traveler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The README's start command: the stand-in server up, then MainActivity launched, and what it shows printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		StandInServer.start();
		Host.install();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Prints depth-first. A view that is not shown returns before its children, so hidden subtrees
	 * are skipped; buttons are bracketed and empty texts left out.
	 */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
