package adrt;

import android.content.Context;

/**
 * Stand-in for the log hook of the IDE the app was written in, which sends the app's log to that
 * IDE. The IDE is a host program that can't be had here, so the hook does nothing.
 */
public class ADRTLogCatReader
{
	public static void onContext(Context context, String ideName)
	{
	}
}
