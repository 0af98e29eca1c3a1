/*
 * Shows a text message passed in EXTRA_MESSAGE, with an Ok button that closes the screen.
 * Notifications from CheckUpdateService open it, so the update text, including the version name
 * and download link, appears here with its links tappable. The vertical layout is built in code.
 */
package cn.xg.quickuninstall;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckUpdateActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Key of the string extra holding the text to show; without it the text view is given null and
	 * shows nothing.
	 */
	public static final String EXTRA_MESSAGE = "extra_message";
	public static final String UPDATED_MESSAGE = "updated_message";
	public static final String UPDATED_RESULT = "updated_result";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String message = getIntent().getStringExtra(EXTRA_MESSAGE);
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(this);
		textView.setTextSize(25);
		textView.setTextColor(Color.WHITE);
		// Linkify.ALL turns web addresses, emails, phone numbers and map addresses into links, and
		// LinkMovementMethod lets taps on them open the target.
		textView.setAutoLinkMask(Linkify.ALL);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(message);
		Button button = new Button(this);
		button.setOnClickListener(this);
		button.setText("Ok");
		button.setMaxWidth(120);
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, textViewLayoutParams);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(button, buttonLayoutParams);
		setContentView(layout);

		String action = getIntent().getAction();
		boolean checkUpdate = false;
		if (UPDATED_MESSAGE.equals(action)) {

		} else if (UPDATED_RESULT.equals(action)) {
			checkUpdate = true;
		} else {
			checkUpdate = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the Ok button has this listener, so any click ends the activity.
		finish();
	}
}
