/*
 * Inflates the activity_change_server layout as its content once BaseActivity.onCreate has run.
 */
package com.teltevo.player;

import app.ui.BaseActivity;

import android.os.Bundle;

public final class ChangeServerActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		this.setContentView(R.layout.activity_change_server);

	}

}
