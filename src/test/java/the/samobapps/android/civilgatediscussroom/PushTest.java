/*
 * Sends Parse pushes to the app as broadcasts and checks where each one ends up. `push` builds the
 * data that Parse puts in a broadcast: the JSON in `com.parse.Data` and an empty channel.
 * `deliver` broadcasts it and idles the main looper, so the app's receiver runs before the test
 * goes on. The cases are: a push for the open room is listed there. With no room open, the room's
 * count rises and a notification shows only when the setting is on. An OPEN push opens the
 * message's room. `NotificationSender` pushes to every installation except the sender's own.
 */
package the.samobapps.android.civilgatediscussroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes reach the app as the phone delivers them: a broadcast with the push's JSON. */
public class PushTest extends AppTestBase {

	/** The push data that Discuss.SendNotification builds. */
	static Intent push(String action, String senderId, String topic, String message, String imageUrl) throws Exception {
		// The sender's name is always "Ravi"; the caller chooses the sender id, which decides
		// whether the push counts as the user's own.
		JSONObject data = new JSONObject().put("alert", "Message from Civil Gate Discussion Room")
				.put("action", "com.parse.push.intent.RECEIVE").put("customdata", message)
				.put("username", "Ravi").put("discusstopic", topic).put("fbGoogleObjID", senderId);
		// The image URL is added only for picture messages, so a text push has no `imageurl` key.
		if (imageUrl != null) {
			data.put("imageurl", imageUrl);
		}
		// Limiting the broadcast to the app's package means only the app's own receivers get it.
		return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("com.parse.Data", data.toString()).putExtra("com.parse.Channel", "");
	}

	static void deliver(String action, String senderId, String topic, String message, String imageUrl) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(push(action, senderId, topic, message, imageUrl));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void receive(String topic, String message) throws Exception {
		// The sender id is not `MY_ID`, so the app treats the push as another user's.
		deliver("com.parse.push.intent.RECEIVE", "other", topic, message, null);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static String newCount(int viewId) {
		// Builds a new chooser each time, so the label shows the count as it is now.
		return ((TextView) DiscussionRoomsTest.rooms().findViewById(viewId)).getText().toString();
	}

	@Test
	public void inAnOpenRoomAnotherUsersMessageForItIsListed() throws Exception {
		purge(ConstVarDeclarations.GENERALTOPIC_DB_NAME);
		Discuss discuss = DiscussTest.openRoom(ConstVarDeclarations.mGeneralTopicAction);
		waitFor(() -> Discuss.mLooperThread.mHandler != null);
		receive(ConstVarDeclarations.mMathAction, "for maths");
		deliver("com.parse.push.intent.RECEIVE", MY_ID, ConstVarDeclarations.mGeneralTopicAction, "my own", null);
		// Two pushes in quick succession: the looper thread takes both before the UI shows either.
		for (String text : new String[] { "hello room", "and again" }) {
			new Receiver().onReceive(discuss, push("com.parse.push.intent.RECEIVE", "other",
					ConstVarDeclarations.mGeneralTopicAction, text, null));
		}
		// The pause gives the room's looper thread time to take both messages before the main
		// looper runs.
		Thread.sleep(300);
		waitFor(() -> DiscussTest.list(discuss).getCount() == 2);

		assertEquals("and again", DiscussTest.row(discuss, 1).getMessage());
		MessageObject shown = DiscussTest.row(discuss, 0);
		assertEquals("hello room", shown.getMessage());
		assertEquals("Ravi", shown.getUserName());
		assertEquals(ConstVarDeclarations.MSG_TYPE_RECEIVE, shown.getMessageType());
		assertEquals(0, prefs().getInt(ConstVarDeclarations.STR_GENTOPIC_NEW_MESSAGE_COUNT, 0));
	}

	@Test
	public void withNoRoomOpenTheCountGoesUpAndANotificationShowsWhenOn() throws Exception {
		prefs().edit().putString(ConstVarDeclarations.NOTIFICATION_PREFERENCE, "NO").commit();
		receive(ConstVarDeclarations.mStructureAction, "beam question");
		assertEquals("New (1)", newCount(R.id.textViewNewMessageStruct));
		assertEquals(0, notifications().size());

		prefs().edit().putString(ConstVarDeclarations.NOTIFICATION_PREFERENCE, "YES").commit();
		receive(ConstVarDeclarations.mStructureAction, "column question");
		Notification shown = notifications().getNotification(1);
		assertEquals("Ravi", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("column question", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("New (2)", newCount(R.id.textViewNewMessageStruct));

		deliver("com.parse.push.intent.RECEIVE", "other", ConstVarDeclarations.mStructureAction, "",
				"http://localhost:1337/parse/files/a.png");
		assertEquals("Ravi has sent an image",
				notifications().getNotification(1).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void unreadCountsAreKeptPerRoom() throws Exception {
		receive(ConstVarDeclarations.mGeneralTopicAction, "one");
		receive(ConstVarDeclarations.mGeneralTopicAction, "two");
		receive(ConstVarDeclarations.mGeotechAction, "soil");
		assertEquals("New (1)", newCount(R.id.textViewNewMessageGeotech));
		assertEquals("New (2)", newCount(R.id.textViewNewMessageGeneralTopic));
	}

	@Test
	public void leavingARoomSendsLaterPushesToTheCountsAgain() throws Exception {
		DiscussTest.openRoom(ConstVarDeclarations.mGeotechAction).onBackPressed();
		receive(ConstVarDeclarations.mGeotechAction, "after leaving");
		assertEquals("New (1)", newCount(R.id.textViewNewMessageGeotech));
	}

	@Test
	public void openingANotificationOpensTheMessagesRoom() throws Exception {
		deliver("com.parse.push.intent.OPEN", "other", ConstVarDeclarations.mSurveyingAction, "levels", null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Discuss.class.getName(), next.getComponent().getClassName());
		assertEquals(ConstVarDeclarations.mSurveyingAction, next.getStringExtra("ACTION"));
		assertEquals("levels", next.getStringExtra("PUSH_MESSAGE"));
	}

	@Test
	public void notificationSenderPushesToEveryOtherInstallation() throws Exception {
		String text = "sender " + System.nanoTime();
		MessageObject message = new MessageObject();
		message.setMessage(text);
		message.setUserName("Me");
		message.setDiscussionTopic(ConstVarDeclarations.mMathAction);
		message.setObjectId(MY_ID);
		message.setImageUri(new URL("http://localhost:1337/parse/files/b.png"));
		NotificationSender.sendNotification(message);
		waitFor(() -> DiscussTest.pushWith(text) != null);
		JSONObject push = DiscussTest.pushWith(text);
		JSONObject payload = new JSONObject(push.getString("payload"));
		assertEquals("Me", payload.getString("username"));
		assertEquals(ConstVarDeclarations.mMathAction, payload.getString("discusstopic"));
		assertEquals(MY_ID, payload.getString("fbGoogleObjID"));
		assertEquals("http://localhost:1337/parse/files/b.png", payload.getString("imageurl"));
		assertEquals(MY_ID, new JSONObject(push.getString("query")).getJSONObject("fBGoogleObjID").getString("$ne"));
	}
}
