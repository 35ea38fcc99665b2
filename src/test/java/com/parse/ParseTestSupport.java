package com.parse;

/** Parse keeps its plugins in statics: each test's Application initialises it again. */
public final class ParseTestSupport {
	public static void destroy(android.content.Context context) {
		// Robolectric grants no permission, so the command cache was made without its notifier.
		if (Parse.eventuallyQueue instanceof ParseCommandCache) {
			((ParseCommandCache) Parse.eventuallyQueue).notifier = ConnectivityNotifier.getNotifier(context);
		}
		Parse.destroy();
	}
}
