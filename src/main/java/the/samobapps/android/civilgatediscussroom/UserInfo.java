package the.samobapps.android.civilgatediscussroom;

public class UserInfo {
	String message;
	String name;
	String objID;
	String topic;
	String imageurl;
}
