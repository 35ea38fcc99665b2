/*
 * Plain holder for one chat message: sender name, time text, body and an optional image as a
 * bitmap, URL or Parse file, plus the room topic, Parse class name, object ID and a send/receive
 * type. Setters store references as given, and getters return them. NotificationSender reads the
 * name, body, topic, object ID and image URL from it.
 */
package the.samobapps.android.civilgatediscussroom;

import android.graphics.Bitmap;

import com.parse.ParseFile;

import java.net.URL;

public class MessageObject {

	public ParseFile getParseImageFile() {
		return parseImageFile;
	}
	public void setParseImageFile(ParseFile parseFile) {
		this.parseImageFile = parseFile;
	}
	/**
	 * The text fields start as empty strings, while the others start null and messageType starts
	 * at 0, which equals ConstVarDeclarations.MSG_TYPE_SEND.
	 */
	private String userName = "";
	private String dateTime = "";
	private String message = "";
	private String dbName;
	private String discussionTopic;
	private String objectId;
	private Bitmap scaledBitMap = null;
	private URL imageUri;
	private ParseFile parseImageFile;
	private int messageType;
	
	public void setUserName(String _userName)
	{
		userName = _userName;
	}
	
	public void setDateTime(String _dateTime)
	{
		dateTime = _dateTime;
	}
	
	public void setMessage(String _message)
	{
		message = _message;
	}
	
	public void setImage(Bitmap _scaledBitMap)
	{
		scaledBitMap = _scaledBitMap;
	}
	
	public void setImageUri(URL _imageUri)
	{
		imageUri = _imageUri;
	}
	
	public void setMessageType(int _messageType)
	{
		messageType = _messageType;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getDateTime()
	{
		return dateTime;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public Bitmap getImage()
	{
		return scaledBitMap;
	}
	
	public URL getImageUri()
	{
		return imageUri;
	}
	
	public int getMessageType()
	{
		return messageType;
	}
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	public String getDiscussionTopic() {
		return discussionTopic;
	}
	public void setDiscussionTopic(String discussionTopic) {
		this.discussionTopic = discussionTopic;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

}
