package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Scanner;

/**
 * Shows the text of a raw resource in a dialog under a title.
 */
public class RawTextViewer {

	public static void show(Activity activity, String title, int rawId) {
		Scanner scanner = new Scanner(activity.getResources().openRawResource(rawId), "UTF-8");
		// With "\A" as the delimiter, next() returns the whole stream as one token. An empty
		// resource gives "".
		String text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		scanner.close();
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
