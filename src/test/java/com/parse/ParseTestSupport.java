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

	/** Parse as the app sets it up, with no server to reach and next to no wait between tries. */
	public static void offline(android.content.Context context) {
		destroy(context);
		ParseRequest.setDefaultInitialRetryDelay(1);
		Parse.initialize(new Parse.Configuration.Builder(context).applicationId("offline").server("http://localhost:9/parse/").build());
	}
}
