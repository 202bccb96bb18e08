/*
 * Starts the game on Android and exposes the running activity to the billing calls.
 */
package com.raltanex.zbt.main;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.raltanex.zbt.game.ZhaoBuTong;

public class AndroidLauncher extends AndroidApplication {

	/**
	 * 当前活动, for the billing library's calls
	 */
	public static AndroidLauncher instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initialize starts the game, so any later pay call finds it.
		instance = this;
		initialize(new ZhaoBuTong(), new AndroidApplicationConfiguration());
	}
}
