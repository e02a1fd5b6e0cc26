package eir.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the watch host app's broadcasts and hands each on to LogExtensionService.
 */
public final class LogExtensionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Retargeting the intent keeps the host's action and extras for the service.
		intent.setClass(context, LogExtensionService.class);
		context.startService(intent);
	}

}
