/*
 * Builds a push payload from a MessageObject and sends it through Parse to the installations
 * picked by an object-ID query. The single static method uses no app state and returns before
 * delivery completes.
 */
package the.samobapps.android.civilgatediscussroom;

import android.util.Log;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSender {
	static public void sendNotification(MessageObject message)
	{
		Log.d("SendNotification",message.getMessage());
		Log.d("SendNotification",message.getUserName());
		Log.d("SendNotification",message.getDiscussionTopic());
		Log.d("SendNotification",message.getObjectId());
		
		try {
			// The payload carries a fixed alert text, the receive action and the message fields,
			// under keys that a receiving handler must read back.
			JSONObject obj = new JSONObject();
			obj.put("alert", "Message from Civil Gate Discussion Room");
			obj.put("action", ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE);
			obj.put("customdata", message.getMessage());
			obj.put("username",message.getUserName());
			obj.put("discusstopic", message.getDiscussionTopic());
			obj.put("fbGoogleObjID", message.getObjectId());
			// imageurl is added only when the message has an image URL, so receivers must treat it
			// as optional.
			if (message.getImageUri() != null) {
				obj.put("imageurl", message.getImageUri().toString());
			}

			ParsePush push = new ParsePush();
			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
			
			// push to every installation except the sender's own
			query.whereNotEqualTo("fBGoogleObjID", message.getObjectId());
			push.setQuery(query); // Set our Installation query
			push.setData(obj);
			// sendInBackground returns at once, and a failed send is not reported here; only a
			// JSONException from building the payload is caught.
			push.sendInBackground();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
