/*
 * Checks the room screen, `Discuss`, end to end against the local server. The cases are: history
 * loading and how rows look; a failed history read; sending text and pictures, which saves a row
 * and sends a push; the ad and the video button; leaving the room; and which server class each
 * room uses. The helpers reach the row of buttons by position among `editText1`'s siblings: index
 * 1 sends, 2 picks a picture and 3 is video. Tests that check server rows purge that room's class
 * first. Sent text is made unique with `System.nanoTime`, because the push status log is never
 * purged.
 */
package the.samobapps.android.civilgatediscussroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.parse.ParseTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DiscussTest extends AppTestBase {

	/** Opens a room as DiscussionRooms does and waits until its history is listed. */
	static Discuss openRoom(String action) throws Exception {
		// The intent carries only the room's `ACTION` extra.
		Intent intent = new Intent().putExtra("ACTION", action);
		Discuss discuss = Robolectric.buildActivity(Discuss.class, intent).setup().get();
		// The room shows a progress dialog while it reads history. Once the latest dialog is no
		// longer showing, the read has ended, whether or not it succeeded.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return discuss;
	}

	static ListView list(Activity discuss) {
		return (ListView) discuss.findViewById(R.id.list);
	}

	static MessageObject row(Activity discuss, int position) {
		// The list has no adapter until the first message arrives, so this fails on an empty room.
		return (MessageObject) list(discuss).getAdapter().getItem(position);
	}

	static View rowView(Activity discuss, int position) {
		// A null convert view makes the adapter inflate a fresh row, so the row can be checked
		// without the list view laying itself out.
		return list(discuss).getAdapter().getView(position, null, list(discuss));
	}

	static void send(Discuss discuss, String text) {
		((EditText) discuss.findViewById(R.id.editText1)).setText(text);
		click(((ViewGroup) discuss.findViewById(R.id.editText1).getParent()).getChildAt(1));
	}

	/** Picks a picture as a user does: the image button, Gallery, then the picker's answer. */
	static Intent pickPicture(Discuss discuss, int resultCode, Intent data) {
		// Clicks the picture button, then the dialog's positive button, which is Gallery. It then
		// answers the picker's started-for-result intent with the given result code and data. The
		// pick intent is returned so callers can check its action.
		click(((ViewGroup) discuss.findViewById(R.id.editText1).getParent()).getChildAt(2));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent pick = shadowOf(discuss).getNextStartedActivityForResult().intent;
		shadowOf(discuss).receiveResult(pick, resultCode, data);
		return pick;
	}

	static JSONObject pushWith(String text) throws Exception {
		// The text is used as a regex on the payload string. Only exactly one match is returned,
		// so a duplicate push makes the wait time out.
		JSONArray pushes = find("_PushStatus", "{\"payload\":{\"$regex\":\"" + text + "\"}}");
		return pushes.length() == 1 ? pushes.getJSONObject(0) : null;
	}

	@Test
	public void roomHistoryListsOldestFirstOwnAsSentOthersAsReceivedWithPictures() throws Exception {
		purge(ConstVarDeclarations.MATH_DB_NAME);
		save(ConstVarDeclarations.MATH_DB_NAME, "{\"d_userObjID\":\"" + MY_ID + "\",\"d_userName\":\"Me\","
				+ "\"d_Message\":\"first\",\"d_Topic\":\"MATHS ROOM\",\"d_Time\":\"01/02/2026,10:00:00\"}");
		save(ConstVarDeclarations.MATH_DB_NAME, "{\"d_userObjID\":\"other\",\"d_userName\":\"Ravi\",\"d_Message\":\"second\","
				+ "\"d_Topic\":\"MATHS ROOM\",\"d_Time\":\"01/02/2026,10:01:00\",\"d_imageURL\":\"http://localhost:1337/x.png\"}");
		Discuss discuss = openRoom(ConstVarDeclarations.mMathAction);

		assertEquals(ConstVarDeclarations.mMathAction, ((TextView) discuss.findViewById(R.id.textView1)).getText().toString());
		assertEquals(2, list(discuss).getAdapter().getCount());
		assertEquals("first", row(discuss, 0).getMessage());
		assertEquals(ConstVarDeclarations.MSG_TYPE_SEND, row(discuss, 0).getMessageType());
		assertEquals("Ravi", row(discuss, 1).getUserName());
		assertEquals(ConstVarDeclarations.MSG_TYPE_RECEIVE, row(discuss, 1).getMessageType());

		View sent = rowView(discuss, 0);
		View received = rowView(discuss, 1);
		// These are the adapter's two background colours: lighter for sent, darker for received.
		assertEquals(0xFFEFFBFB, ((ColorDrawable) sent.getBackground()).getColor());
		assertEquals(0xFFCEECF5, ((ColorDrawable) received.getBackground()).getColor());
		// The HTML line breaks give the name, the time and the message on separate lines.
		assertTrue(((TextView) sent.findViewById(R.id.rowText)).getText().toString().contains("Me\n01/02/2026,10:00:00\nfirst"));
		assertEquals(View.GONE, sent.findViewById(R.id.rowImage).getVisibility());
		assertEquals(View.VISIBLE, received.findViewById(R.id.rowImage).getVisibility());
	}

	@Test
	public void theSpinnerClosesWhenTheHistoryCannotBeRead() throws Exception {
		String schema = SERVER + "schemas/" + ConstVarDeclarations.SURVEY_DB_NAME;
		http("DELETE", schema, null);
		http("POST", schema, "{\"classLevelPermissions\":{\"find\":{}}}");
		try {
			Discuss discuss = openRoom(ConstVarDeclarations.mSurveyingAction);
			// A refused read leaves an empty list rather than an open spinner.
			assertEquals(0, list(discuss).getCount());
		} finally {
			http("DELETE", schema, null);
		}
	}

	@Test
	public void sendShowsSavesAndPushesTheMessageAndAnEmptyBoxOnlyToasts() throws Exception {
		purge(ConstVarDeclarations.WATER_DB_NAME);
		Discuss discuss = openRoom(ConstVarDeclarations.mWaterResourceAction);
		send(discuss, "");
		assertEquals("Empty message", ShadowToast.getTextOfLatestToast());
		assertNull(list(discuss).getAdapter());

		String text = "flow " + System.nanoTime();
		send(discuss, text);
		assertEquals(text, row(discuss, 0).getMessage());
		assertEquals("", ((EditText) discuss.findViewById(R.id.editText1)).getText().toString());
		waitFor(() -> find(ConstVarDeclarations.WATER_DB_NAME, "{}").length() == 1 && pushWith(text) != null);
		JSONObject saved = find(ConstVarDeclarations.WATER_DB_NAME, "{}").getJSONObject(0);
		assertEquals(MY_ID, saved.getString("d_userObjID"));
		assertEquals("Me", saved.getString("d_userName"));
		assertEquals(text, saved.getString("d_Message"));
		assertEquals(ConstVarDeclarations.mWaterResourceAction, saved.getString("d_Topic"));
		assertTrue(saved.getString("d_Time").matches("\\d\\d/\\d\\d/\\d{4},\\d\\d:\\d\\d:\\d\\d"));

		JSONObject push = pushWith(text);
		JSONObject payload = new JSONObject(push.getString("payload"));
		assertEquals(text, payload.getString("customdata"));
		assertEquals("Me", payload.getString("username"));
		assertEquals(ConstVarDeclarations.mWaterResourceAction, payload.getString("discusstopic"));
		assertEquals(MY_ID, payload.getString("fbGoogleObjID"));
		// A push for a text-only message carries no `imageurl` key.
		assertFalse(payload.has("imageurl"));
		assertEquals(MY_ID, new JSONObject(push.getString("query")).getJSONObject("fBGoogleObjID").getString("$ne"));

		discuss.finish();
		assertEquals(text, row(openRoom(ConstVarDeclarations.mWaterResourceAction), 0).getMessage());
	}

	@Test
	public void aPictureGoesThroughThePreviewIsUploadedSavedAndPushed() throws Exception {
		purge(ConstVarDeclarations.ENVIRONMENT_DB_NAME);
		Discuss discuss = openRoom(ConstVarDeclarations.mEnvironmentAction);

		assertEquals(Intent.ACTION_GET_CONTENT, pickPicture(discuss, Activity.RESULT_CANCELED, null).getAction());
		assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());

		File picture = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pickPicture(discuss, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		click(preview.findViewById(R.id.btnIvSend));
		assertFalse(preview.isShowing());
		assertEquals("No Caption", ShadowToast.getTextOfLatestToast());

		MessageObject sent = row(discuss, 0);
		String url = sent.getImageUri().toString();
		byte[] served = get(url);
		assertTrue(served.length > 0);
		assertArrayEquals(sent.getParseImageFile().getData(), served);
		waitFor(() -> find(ConstVarDeclarations.ENVIRONMENT_DB_NAME, "{}").length() == 1 && pushWith(url) != null);
		JSONObject saved = find(ConstVarDeclarations.ENVIRONMENT_DB_NAME, "{}").getJSONObject(0);
		assertEquals(url, saved.getString("d_imageURL"));
		// The URL is stored twice: as plain text in `d_imageURL` and inside the `d_image` file
		// pointer.
		assertEquals(url, saved.getJSONObject("d_image").getString("url"));
		assertEquals(url, new JSONObject(pushWith(url).getString("payload")).getString("imageurl"));

		// Port 9 on localhost has nothing listening, and the retry delay is 1 ms, so the upload
		// fails quickly.
		ParseTestSupport.offline(discuss);
		pickPicture(discuss, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnIvSend));
		assertEquals("Image upload failed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(discuss).getCount());
	}

	@Test
	public void theRoomShowsABannerAdAndTheVideoButtonIsNotSupported() throws Exception {
		Discuss discuss = openRoom(ConstVarDeclarations.mGeneratlAptitudeAction);
		AdView ad = (AdView) ((ViewGroup) discuss.findViewById(R.id.linearLayoutAdView)).getChildAt(0);
		assertEquals("Ad: " + ConstVarDeclarations.MY_AD_UNIT_ID, ad.getText().toString());
		click(((ViewGroup) discuss.findViewById(R.id.editText1).getParent()).getChildAt(3));
		assertEquals("This feature is not yet supported!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClearsTheRoomsUnreadCountAndTheRoomEndsItsLooperThread() throws Exception {
		ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT = 2;
		ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT = 3;
		prefs().edit().putInt(ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT, 2).commit();
		Discuss discuss = openRoom(ConstVarDeclarations.mGeotechAction);
		waitFor(() -> Discuss.mLooperThread.mHandler != null);
		Thread looper = Discuss.mLooperThread;
		discuss.onBackPressed();
		assertTrue(discuss.isFinishing());
		new Instrumentation().callActivityOnDestroy(discuss);
		looper.join(5000);
		assertFalse(looper.isAlive());
		assertEquals(0, prefs().getInt(ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT, -1));
		assertEquals(0, ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT);
		assertEquals(3, ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT);
	}

	@Test
	public void eachRoomReadsAndWritesItsOwnClass() throws Exception {
		Discuss discuss = openRoom(ConstVarDeclarations.mStructureAction);
		Field action = Discuss.class.getDeclaredField("mAction");
		Method dbName = Discuss.class.getDeclaredMethod("getDbName");
		action.setAccessible(true);
		dbName.setAccessible(true);
		String[] classes = { ConstVarDeclarations.MATH_DB_NAME, ConstVarDeclarations.STRUCTURE_DB_NAME,
				ConstVarDeclarations.GEOTECH_DB_NAME, ConstVarDeclarations.WATER_DB_NAME,
				ConstVarDeclarations.ENVIRONMENT_DB_NAME, ConstVarDeclarations.TRANSPORTATION_DB_NAME,
				ConstVarDeclarations.SURVEY_DB_NAME, ConstVarDeclarations.GENERALAPTI_DB_NAME,
				ConstVarDeclarations.GENERALTOPIC_DB_NAME };
		for (int i = 0; i < classes.length; i++) {
			action.set(discuss, DiscussionRoomsTest.ACTIONS[i]);
			assertEquals(classes[i], dbName.invoke(discuss));
		}
	}
}
