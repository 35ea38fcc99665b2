/*
 * Shared app-wide values held as static fields: the preference file name and keys, the labels and
 * Parse object names for nine discussion rooms, setting codes, and per-room new-message counters.
 * None of the fields is final, so code such as DiscussionRooms writes the counters directly. The
 * string keys here must match between whoever writes a preference and whoever reads it.
 */
package the.samobapps.android.civilgatediscussroom;

public class ConstVarDeclarations {
		/**
		 * Name of the SharedPreferences file that DiscussionRooms opens in private mode for the
		 * counts and the notification choice.
		 */
		public static final String MyPREFERENCES = "MyPrefs" ;
		public static int MSG_TYPE_SEND = 0;
		public static int MSG_TYPE_RECEIVE = 1;
		
		static String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
		static String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
		static String PARSE_SERVER_URL = "http://localhost:1337/parse/";
		
		/**
		 * Room labels sent as the ACTION extra when DiscussionRooms starts Discuss, one per room
		 * button.
		 */
		public static String mMathAction="MATHS ROOM";
		public static String mStructureAction = "STRUCTURE ROOM";
		public static String mGeotechAction = "GEOTEC ROOM";
		public static String mWaterResourceAction = "WATERRESOURCE ROOM";
		public static String mEnvironmentAction = "ENVIRONMENT ROOM";
		public static String mTransportationAction = "TRANSPORTATION ROOM";
		public static String mSurveyingAction = "SURVEYING ROOM";
		public static String mGeneratlAptitudeAction = "GENERALAPTI ROOM";
		public static String mGeneralTopicAction = "GENERALTOPIC ROOM";
		
		/**
		 * In-memory counters; when a room is opened, DiscussionRooms sets that room's counter to 0
		 * and stores it under the matching STR_ key below.
		 */
		public static int MATH_NEW_MESSAGE_COUNT = 0;
		public static int STRUCT_NEW_MESSAGE_COUNT = 0;
		public static int GEOTECH_NEW_MESSAGE_COUNT = 0;
		public static int WATER_NEW_MESSAGE_COUNT = 0;
		public static int ENVIRONMET_NEW_MESSAGE_COUNT=0;
		public static int TRANSPORT_NEW_MESSAGE_COUNT=0;
		public static int SURVEY_NEW_MESSAGE_COUNT=0;
		public static int APTI_NEW_MESSAGE_COUNT=0;
		public static int GENTOPIC_NEW_MESSAGE_COUNT=0;

		/**
		 * Preference keys for the persisted counts; DiscussionRooms reads each with a default of
		 * 0, so a key never written shows New (0).
		 */
		public static String STR_MATH_NEW_MESSAGE_COUNT = "MATH_NEW_MESSAGE_COUNT";
		public static String STR_STRUCT_NEW_MESSAGE_COUNT = "STRUCT_NEW_MESSAGE_COUNT";
		public static String STR_GEOTECH_NEW_MESSAGE_COUNT = "GEOTECH_NEW_MESSAGE_COUNT";
		public static String STR_WATER_NEW_MESSAGE_COUNT = "WATER_NEW_MESSAGE_COUNT";
		public static String STR_ENVIRONMET_NEW_MESSAGE_COUNT="ENVIRONMET_NEW_MESSAGE_COUNT";
		public static String STR_TRANSPORT_NEW_MESSAGE_COUNT="TRANSPORT_NEW_MESSAGE_COUNT";
		public static String STR_SURVEY_NEW_MESSAGE_COUNT="SURVEY_NEW_MESSAGE_COUNT";
		public static String STR_APTI_NEW_MESSAGE_COUNT="APTI_NEW_MESSAGE_COUNT";
		public static String STR_GENTOPIC_NEW_MESSAGE_COUNT="GENTOPIC_NEW_MESSAGE_COUNT";
		
		public static String MATH_DB_NAME = "MathsDiscussionObject";
		public static String STRUCTURE_DB_NAME = "StructureDiscussionObject";
		public static String GEOTECH_DB_NAME = "GeotechDiscussionObject";
		public static String WATER_DB_NAME = "WaterResourceDiscussionObject";
		public static String ENVIRONMENT_DB_NAME = "EnvironmentDiscussionObject";
		public static String TRANSPORTATION_DB_NAME="TransportationDiscussionObject";
		public static String SURVEY_DB_NAME="SurveyingDiscussionObject";
		public static String GENERALAPTI_DB_NAME="GeneralAptitudeDiscussionObject";
		public static String GENERALTOPIC_DB_NAME="GeneralTopicDiscussionObject";
		
		public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

		/**
		 * Key for the notification choice; only a stored value equal to NOTIFICATION_YES shows ON,
		 * and an empty, never-saved value leaves the button text alone.
		 */
		public static String NOTIFICATION_PREFERENCE = "NOTIFICATION_PREFERENCE";
		public static String NOTIFICATION_NO = "NO";
		public static String NOTIFICATION_YES = "YES";
		
		/**
		 * Codes compared with the result of the discussion-setting query in AppStart.
		 */
		public static int DIS_DISABLE = 0;
		public static int DIS_ENABLE = 1;
		
		public static String DIS_SETTING_DB_NAME = "DiscussionSetting";

}
