/*
 * A Unity player activity that creates and initializes the payment wrapper on start, then forwards
 * pause, resume and destroy to it; pause and resume also go to the game analytics agent.
 * payWrapper is a public static field, so one wrapper is shared across activity instances and
 * reachable from other code.
 */
package com.zentevik.monstergeeks;

import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayerActivity;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
	public static PayWrapper payWrapper = new PayWrapper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payWrapper.onCreate(savedInstanceState);
		payWrapper.initSDK();
		UMGameAgent.init(this);
		Log.i("Activity", "CustomUnityPlayerActivity");
	}



	@Override
	protected void onPause() {
		super.onPause();
		
		payWrapper.onPause();
		
		UMGameAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		payWrapper.onResume();
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		payWrapper.onDestroy();
	}
}
