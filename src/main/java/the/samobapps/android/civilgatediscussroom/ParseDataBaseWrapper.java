package the.samobapps.android.civilgatediscussroom;

import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class ParseDataBaseWrapper {

	static int readValue = ConstVarDeclarations.DIS_ENABLE;
	
	public static void updateParseDatabase(final MessageObject message, final String databaseName) {
		ParseObject discussionObject = new ParseObject(databaseName);
		discussionObject.put("d_userObjID", message.getObjectId());
		discussionObject.put("d_userName", message.getUserName());
		discussionObject.put("d_Message", message.getMessage());
		discussionObject.put("d_Topic", message.getDiscussionTopic());
		discussionObject.put("d_Time",  message.getDateTime());
		if (message.getParseImageFile() != null) {
			discussionObject.put("d_image", message.getParseImageFile());
			discussionObject.put("d_imageURL", message.getImageUri().toString());
		}
		discussionObject.saveInBackground();	
	}
	
	static int queryParseObjectDiscussSetting(String databaseName) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(databaseName);
		List<ParseObject> objList = null;
		try {
			objList = query.find();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (objList != null) {
			Log.d("queryParseObject", Integer.toString(objList.size()));
			// Only the first stored setting is used
			for (int i = 0; i < objList.size(); i++) {
				return objList.get(i).getInt("d_setting");
			}
		}
		return readValue;
	}
}
