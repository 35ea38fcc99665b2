/*
 * Gives Robolectric tests one starting state and a set of helpers. Before each test it zeroes the
 * static unread counters and clears the room's looper thread. It also sets the signed-in account
 * to `MY_ID` with the name "Me", both in the static field and in preferences. After each test it
 * removes any exit guard and tears Parse down. `waitFor` and `click` run the main looper so that
 * queued callbacks take effect. `find`, `save` and `purge` reach the server's REST interface over
 * plain HTTP with the master key, so tests can set up and check server rows directly, around the
 * app.
 */
package the.samobapps.android.civilgatediscussroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.parse.ParseTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app in Robolectric against the local parse-server that stubs/parse-server/start.sh starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * This is the app's own server URL, so rows written here are the ones the app reads.
	 */
	static final String SERVER = ConstVarDeclarations.PARSE_SERVER_URL;
	/**
	 * Sent as `X-Parse-Master-Key`, which Parse servers accept in place of user permissions. It
	 * must match the master key the server was started with.
	 */
	static final String MASTER_KEY = "local-master-key";
	/**
	 * Rows and pushes that carry this id count as the signed-in user's own.
	 */
	static final String MY_ID = "my-account-id";

	/** Thrown in place of the app's System.exit, so that the test run goes on. */
	static class ExitException extends SecurityException {
		ExitException() {
			super("System.exit");
		}
	}

	/**
	 * Installs a security manager that blocks only `System.exit`, which then throws
	 * `ExitException` from the caller's stack. `destroyParse` removes it again after the test.
	 */
	@SuppressWarnings("removal")
	static void catchExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitException();
			}
		});
	}

	@Before
	public void resetAppState() {
		// These counters are statics and outlive a single test in the same JVM, so earlier tests'
		// pushes would otherwise show up in later counts.
		ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT = ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT = 0;
		ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT = ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT = 0;
		ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT = ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT = 0;
		ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT = ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT = 0;
		ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT = 0;
		// Clearing this keeps a looper thread left by an earlier test's room from being mistaken
		// for the current room's.
		Discuss.mLooperThread = null;
		MainActivity.mFbGoogleObjectID = MY_ID;
		// The preferences hold the same id and name as the static field, so code that reads either
		// one sees the same signed-in user.
		prefs().edit().putString("FB_GOOGLE_ID_KEY", MY_ID).putString("USERNAME_KEY", "Me").commit();
	}

	@After
	@SuppressWarnings("removal")
	public void destroyParse() {
		// The guard is removed before teardown, so nothing after this test is blocked from
		// exiting.
		System.setSecurityManager(null);
		ParseTestSupport.destroy(RuntimeEnvironment.getApplication());
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(ConstVarDeclarations.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Any exception counts as "not yet", e.g. a null handler while a thread is still starting, or
	 * a server read that fails.
	 */
	private static boolean holds(Condition condition) {
		try {
			return condition.holds();
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper, where Parse hands on its results, until the condition holds. */
	static void waitFor(Condition condition) throws InterruptedException {
		// At most 500 rounds of idling plus a 20 ms sleep, about 10 s of sleeping. The sleep lets
		// background threads, such as Parse's network calls, move on between idles.
		for (int i = 0; i < 500 && !holds(condition); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so a state reached during the last
		// round still passes.
		assertTrue("timed out", holds(condition));
	}

	/** Clicks like a user: a dialog's button acts when the main looper runs. */
	static void click(android.view.View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] get(String url) throws Exception {
		return http("GET", url, null);
	}

	/**
	 * Sends the app id and master key on every call and writes a body only when one is given, as
	 * UTF-8. Below 400 it reads the normal stream; from 400 up it reads the error stream. The
	 * caller gets the body bytes in both cases, and never the status.
	 */
	static byte[] http(String method, String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Parse-Application-Id", ConstVarDeclarations.PARSE_APPLICATION_ID);
		connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		connection.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	/** The rows of a Parse class that match a where clause, oldest first. */
	static JSONArray find(String className, String where) throws Exception {
		// The where clause is URL-encoded, so JSON braces and quotes survive in the query string.
		String url = SERVER + "classes/" + className + "?order=createdAt&where=" + URLEncoder.encode(where, "UTF-8");
		return new JSONObject(new String(get(url), "UTF-8")).getJSONArray("results");
	}

	static void save(String className, String json) throws Exception {
		http("POST", SERVER + "classes/" + className, json);
	}

	/**
	 * Calls parse-server's purge endpoint, which deletes every row of the class but keeps its
	 * schema.
	 */
	static void purge(String className) throws Exception {
		http("DELETE", SERVER + "purge/" + className, null);
	}
}
