// Stand-in for the Cocos2d-x engine's activity: only what shop2x calls. There is no GL thread
// here, so tasks for it run at once.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Cocos2d-x queues the task on its GL surface view instead.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
