/*
 * Builds a vertical layout in code from the launching intent's extras: the title text, the message
 * text and, only when a non-empty address extra is present, a button that opens that address with
 * an ACTION_VIEW intent.
 */
package com.elmerex.lib.msgpush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ndgper.clfht.R;

/**
 * Shows a pushed message; its address, when it has one, opens from the Open button.
 */
public class NotificationDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		// A missing extra gives null, which the TextView shows as empty text.
		title.setText(intent.getStringExtra("NOTIFICATION_TITLE"));
		layout.addView(title);
		TextView message = new TextView(this);
		message.setText(intent.getStringExtra("NOTIFICATION_MESSAGE"));
		layout.addView(message);

		// Declared final so the click listener can read it. isEmpty treats null and "" alike, and
		// either leaves the layout with only the two text views.
		final String uri = intent.getStringExtra("NOTIFICATION_URI");
		if (!TextUtils.isEmpty(uri)) {
			Button open = new Button(this);
			open.setText(R.string.open);
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uri.parse does not check the text; any app registered for ACTION_VIEW on
					// that address is started.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				}
			});
			layout.addView(open);
		}
		setContentView(layout);
	}
}
