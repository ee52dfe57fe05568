/*
 * Keeps at most one wake lock in a static field. acquire releases any previous lock, then creates
 * a full wake lock that turns the screen on and holds it for up to ten minutes. release frees the
 * lock and clears the field.
 */
package com.welsalor.Limkokwing.Notifications;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker
{

	private static PowerManager.WakeLock wakeLock;

	public static void acquire( Context context )
	{
		if (wakeLock != null){
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");

		wakeLock.acquire(10*60*1000L /*10 minutes*/);
	}

	public static void release()
	{
		if (wakeLock != null){
			wakeLock.release();
		}
		wakeLock = null;
	}
}
