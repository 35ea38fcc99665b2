/*
 * Robolectric tests of sign-in and of the rules gate that follows it. signIn starts the package's
 * launcher activity, types a name, clicks the view next to the name box and returns the activity
 * it started. rulesDialog clears the settings table and starts AppStart so the rules dialog shows.
 * The tests use prefs, stored-record and exit-catching helpers from AppTestBase and the static
 * MainActivity.mFbGoogleObjectID.
 */
package the.samobapps.android.civilgatediscussroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInAndRulesTest extends AppTestBase {

	/**
	 * Finds the launcher class through the package manager's launch intent, so the test never
	 * names the first screen.
	 */
	private Intent signIn(String name) throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		EditText nameBox = (EditText) activity.findViewById(R.id.editTextUserName);
		nameBox.setText(name);
		((ViewGroup) nameBox.getParent()).getChildAt(1).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void signInKeepsNameAndOneIdTagsTheInstallationAndOpensAppStart() throws Exception {
		// Clearing the prefs and the static id forces a fresh id to be made.
		prefs().edit().clear().commit();
		MainActivity.mFbGoogleObjectID = null;
		Intent next = signIn("Asha");

		assertEquals(AppStart.class.getName(), next.getComponent().getClassName());
		String id = next.getStringExtra("OBJECT_ID");
		// Fails the test by throwing if the id is not a UUID.
		UUID.fromString(id);
		assertEquals("Asha", next.getStringExtra("USERNAME"));
		assertEquals("Asha", prefs().getString("USERNAME_KEY", null));
		assertEquals(id, prefs().getString("FB_GOOGLE_ID_KEY", null));
		assertEquals(id, MainActivity.mFbGoogleObjectID);
		// A second sign-in under another name must reuse the stored id, not mint a new one.
		assertEquals(id, signIn("Asha B").getStringExtra("OBJECT_ID"));
		// The installation record is written asynchronously, so this polls until exactly one
		// record carries the id.
		waitFor(() -> find("_Installation", "{\"fBGoogleObjID\":\"" + id + "\"}").length() == 1);
	}

	private AlertDialog rulesDialog() throws Exception {
		// Clears stored settings so that none can block the dialog.
		purge(ConstVarDeclarations.DIS_SETTING_DB_NAME);
		Intent intent = new Intent().putExtra("USERNAME", "Asha").putExtra("OBJECT_ID", MY_ID);
		Robolectric.buildActivity(AppStart.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rules of GATE Discussion Room Group", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void agreeingToTheRulesOpensTheRooms() throws Exception {
		AlertDialog dialog = rulesDialog();
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DiscussionRooms.class.getName(), next.getComponent().getClassName());
		assertEquals("Asha", next.getStringExtra("USERNAME"));
		assertEquals(MY_ID, next.getStringExtra("OBJECT_ID"));
	}

	@Test
	public void disagreeingEndsTheApp() throws Exception {
		AlertDialog dialog = rulesDialog();
		// Makes the app's exit throw ExitException, so the test can assert it.
		catchExit();
		assertThrows(ExitException.class, () -> click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)));
	}

	@Test
	public void aDisabledSettingShowsMaintenanceAndEndsTheApp() throws Exception {
		purge(ConstVarDeclarations.DIS_SETTING_DB_NAME);
		save(ConstVarDeclarations.DIS_SETTING_DB_NAME, "{\"d_setting\":0}");
		try {
			catchExit();
			Intent intent = new Intent().putExtra("USERNAME", "Asha").putExtra("OBJECT_ID", MY_ID);
			Robolectric.buildActivity(AppStart.class, intent).setup();
			assertEquals("Sorry!!! This app is currently under maintainance. We will resume it ASAP",
					ShadowToast.getTextOfLatestToast());
			// Running the main looper 3.5 seconds ahead fires the exit that follows the toast.
			assertThrows(ExitException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)));
		} finally {
			// Removes the disabled setting so it cannot leak into later tests.
			purge(ConstVarDeclarations.DIS_SETTING_DB_NAME);
		}
	}
}
