/*
 * Checks the room chooser, `DiscussionRooms`: the unread label and colour of each room, the
 * notification setting dialog and the preference it saves, the room buttons that open a room, and
 * the exit dialog on back. Three parallel arrays list the nine rooms in one order: count view,
 * action and preference key. Each room's button is found as the first child of its count view's
 * parent. `PushTest` and `DiscussTest` reuse these arrays and `rooms`.
 */
package the.samobapps.android.civilgatediscussroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DiscussionRoomsTest extends AppTestBase {
	/**
	 * Index i in each of these three arrays refers to the same room.
	 */
	static final int[] COUNT_VIEWS = { R.id.textViewNewMessageMath, R.id.textViewNewMessageStruct,
			R.id.textViewNewMessageGeotech, R.id.textViewNewMessageWater, R.id.textViewNewMessageEnvi,
			R.id.textViewNewMessageTrans, R.id.textViewNewMessageSurvey, R.id.textViewNewMessageGeneralApti,
			R.id.textViewNewMessageGeneralTopic };
	static final String[] ACTIONS = { ConstVarDeclarations.mMathAction, ConstVarDeclarations.mStructureAction,
			ConstVarDeclarations.mGeotechAction, ConstVarDeclarations.mWaterResourceAction,
			ConstVarDeclarations.mEnvironmentAction, ConstVarDeclarations.mTransportationAction,
			ConstVarDeclarations.mSurveyingAction, ConstVarDeclarations.mGeneratlAptitudeAction,
			ConstVarDeclarations.mGeneralTopicAction };
	static final String[] COUNT_KEYS = { ConstVarDeclarations.STR_MATH_NEW_MESSAGE_COUNT,
			ConstVarDeclarations.STR_STRUCT_NEW_MESSAGE_COUNT, ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT,
			ConstVarDeclarations.STR_WATER_NEW_MESSAGE_COUNT, ConstVarDeclarations.STR_ENVIRONMET_NEW_MESSAGE_COUNT,
			ConstVarDeclarations.STR_TRANSPORT_NEW_MESSAGE_COUNT, ConstVarDeclarations.STR_SURVEY_NEW_MESSAGE_COUNT,
			ConstVarDeclarations.STR_APTI_NEW_MESSAGE_COUNT, ConstVarDeclarations.STR_GENTOPIC_NEW_MESSAGE_COUNT };

	/**
	 * A fresh, resumed chooser, so its labels reflect the counts at the moment it is built.
	 */
	static DiscussionRooms rooms() {
		return Robolectric.buildActivity(DiscussionRooms.class).setup().get();
	}

	@Test
	public void eachRoomShowsItsUnreadCountBlueWhenAnyRedOtherwise() {
		prefs().edit().putInt(ConstVarDeclarations.STR_SURVEY_NEW_MESSAGE_COUNT, 4).commit();
		DiscussionRooms activity = rooms();
		for (int i = 0; i < COUNT_VIEWS.length; i++) {
			TextView count = (TextView) activity.findViewById(COUNT_VIEWS[i]);
			boolean survey = COUNT_VIEWS[i] == R.id.textViewNewMessageSurvey;
			assertEquals(survey ? "New (4)" : "New (0)", count.getText().toString());
			assertEquals(survey ? Color.BLUE : Color.RED, count.getCurrentTextColor());
		}
	}

	@Test
	public void notificationSettingIsAskedSavedToastedAndShownAgainOnReopen() {
		ActivityController<DiscussionRooms> controller = Robolectric.buildActivity(DiscussionRooms.class).setup();
		Button settings = (Button) controller.get().findViewById(R.id.button1);
		String[] expected = { "ON", "OFF" };
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0; i < 2; i++) {
			click(settings);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Do you want to enable notification? (By default it is disabled)", shadowOf(dialog).getMessage());
			click(dialog.getButton(buttons[i]));
			assertEquals("Notification : " + expected[i], ShadowToast.getTextOfLatestToast());
			assertEquals(i == 0 ? "YES" : "NO", prefs().getString(ConstVarDeclarations.NOTIFICATION_PREFERENCE, ""));
			assertEquals("Notification Settings (" + expected[i] + ")", settings.getText().toString());
		}
		controller.recreate();
		assertEquals("Notification Settings (OFF)",
				((Button) controller.get().findViewById(R.id.button1)).getText().toString());
	}

	@Test
	public void eachRoomButtonOpensItsRoomAndClearsItsCount() {
		DiscussionRooms activity = rooms();
		for (int i = 0; i < COUNT_VIEWS.length; i++) {
			prefs().edit().putInt(COUNT_KEYS[i], 5).commit();
			click(((ViewGroup) activity.findViewById(COUNT_VIEWS[i]).getParent()).getChildAt(0));
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(Discuss.class.getName(), next.getComponent().getClassName());
			assertEquals(ACTIONS[i], next.getStringExtra("ACTION"));
			assertEquals(0, prefs().getInt(COUNT_KEYS[i], -1));
		}
	}

	@Test
	public void backAsksBeforeExitingNoStaysRateOpensTheMarketYesExits() {
		DiscussionRooms activity = rooms();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Application?", shadowOf(dialog).getTitle().toString());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=the.samobapps.android.civilgatediscussroom", rate.getDataString());

		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		catchExit();
		assertThrows(ExitException.class, () -> click(exit.getButton(DialogInterface.BUTTON_POSITIVE)));
	}
}
