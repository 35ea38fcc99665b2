/*
 * Drives the app headlessly in Robolectric and prints what each screen shows. It resolves the
 * launcher intent from the package manager, and `open` builds each activity from an intent and
 * prints every text view in its content tree. Between screens it acts as a user would: it types a
 * name, defaulting to "Guest", and clicks the sign-in button. It then prints and accepts the rules
 * dialog and idles the main looper, so that the dialog's handler runs and starts the last screen.
 * Each `open` call takes the intent that the step before it started, so the calls must run in this
 * order.
 */
package the.samobapps.android.civilgatediscussroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host, Robolectric: the launcher activity that the manifest names, then
 * each screen that a user reaches by signing in (as -Dname=...) and agreeing to the rules. Each
 * screen's text is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity signIn = open(launch);
		EditText name = (EditText) signIn.findViewById(R.id.editTextUserName);
		// The name comes from the JVM property `name`, so `-Dname=Asha` signs in as Asha and no
		// property gives "Guest".
		name.setText(System.getProperty("name", "Guest"));
		((ViewGroup) name.getParent()).getChildAt(1).performClick();

		// The sign-in click recorded the started intent on the sign-in activity's shadow; building
		// that activity shows its dialog during setup.
		open(shadowOf(signIn).getNextStartedActivity());
		// The latest alert dialog is the one the screen just opened in `setup`, since nothing else
		// has shown a dialog after it.
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== dialog: " + shadowOf(rules).getTitle());
		System.out.println(shadowOf(rules).getMessage());
		rules.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's action takes effect only when the main looper runs, so without
		// this idle no next activity would be recorded.
		shadowOf(Looper.getMainLooper()).idle();

		// This started intent is read from the application's shadow rather than from one
		// activity's shadow.
		open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// `setup` takes the activity through create, start and resume, so its layout is inflated
		// and any dialog it opens on start is showing.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== screen: " + type.getSimpleName());
		// `android.R.id.content` is the parent of the layout set with `setContentView`, so only
		// the app's own views are printed.
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
		return activity;
	}

	/**
	 * Walks the tree depth-first. A text view is printed with its hint in brackets when it has
	 * one; `EditText` and `Button` are text views too. A view group is descended into. Any other
	 * view, such as an image, prints nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
			System.out.println(view.getClass().getSimpleName() + ": " + text.getText() + hint);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
