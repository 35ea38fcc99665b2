package the.samobapps.android.civilgatediscussroom;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends ParsePushBroadcastReceiver {
	private static final String TAG = "Receiver";
	Context cont = null;
	
	@Override 
	protected void onPushReceive(Context context, Intent intent) {
		cont = context;
		try  {
			if(context == null) 
			{
				return; 
			}
			if (intent == null) {
				Log.d(TAG, "Receiver intent null");
			} else {

				String action = intent.getAction();

				Log.d(TAG, "got action " + action );
				
				UserInfo userinfo = new UserInfo();
				String channel = intent.getExtras().getString(KEY_PUSH_CHANNEL);
				JSONObject json = new JSONObject(intent.getExtras().getString(KEY_PUSH_DATA));

				Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
				Iterator<String> itr = json.keys();
				while (itr.hasNext()) {
					String key = itr.next();
					if (key.equals("customdata")) {
						userinfo.message=json.getString(key);
					}
					if (key.equals("username")) {
						userinfo.name=json.getString(key);
					}
					if (key.equals("fbGoogleObjID")) {
						userinfo.objID=json.getString(key);
					}
					if (key.equals("discusstopic")) {
						userinfo.topic=json.getString(key);
					}
					if (key.equals("imageurl")) {
						userinfo.imageurl=json.getString(key);
					}
					Log.d(TAG, "..." + key + " => " + json.getString(key));
				}

				if (action.equals(ACTION_PUSH_RECEIVE)) {
					if(Discuss.mLooperThread != null) {
						Log.d("mLooperThread", "NOT NULL");
						//compare with current object
						if(!TextUtils.equals(userinfo.objID, MainActivity.mFbGoogleObjectID)) {
							Log.d("userinfo.objID ", "NOT EQUAL CivilCompleteGateExam.mFbGoogleObjectID");
							
							if (Discuss.mLooperThread.mHandler != null) {
								Log.d("Discuss.mLooperThread.mHandler ", "NOT NULL");
								Message msg=Discuss.mLooperThread.mHandler.obtainMessage(0);
								msg.obj = userinfo;
								Discuss.mLooperThread.mHandler.sendMessage(msg);
							}
						}
					} else {
						//Activity is not Discuss --> Notification is required
						Log.d("OPEN", "Activity is not Discuss");
						//update topic count
						UpdateNewMessageCount(userinfo.topic);
						SharedPreferences sharedpreferences = context.getSharedPreferences(ConstVarDeclarations.MyPREFERENCES, Context.MODE_PRIVATE);
						String options = sharedpreferences.getString(ConstVarDeclarations.NOTIFICATION_PREFERENCE, "");
						if(options.compareTo(ConstVarDeclarations.NOTIFICATION_YES) == 0) {
							if (userinfo.imageurl != null && userinfo.imageurl.length() > 0) {
								userinfo.message = userinfo.name + " has sent an image";
							}
							Intent cIntent = new Intent(ACTION_PUSH_OPEN);
							cIntent.putExtras(intent.getExtras());
							cIntent.setPackage(context.getPackageName());

							PendingIntent pContentIntent = PendingIntent.getBroadcast(context, 0, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

							builder.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(userinfo.name)
							.setContentText(userinfo.message)
							.setContentIntent(pContentIntent)
							.setAutoCancel(true)
							.setSound(alarmSound);

							 // Get an instance of the Notification manager
					        NotificationManager myNotificationManager = (NotificationManager) context
					                .getSystemService(Context.NOTIFICATION_SERVICE);

					        // Build the notification and issues it with notification manager.
					        myNotificationManager.notify(1, builder.build());	
						}
					}

				}  
			}
		} catch (JSONException e)  {
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
	}

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		Log.d("onPushOpen", "Activity is not Discuss");
		try {
			if (intent == null) {
				Log.d(TAG, "Receiver intent null");
			} else {

				String action = intent.getAction();

				Log.d(TAG, "got action " + action );
				UserInfo userinfo = new UserInfo();
				String channel = intent.getExtras().getString(KEY_PUSH_CHANNEL);
				JSONObject json = new JSONObject(intent.getExtras().getString(KEY_PUSH_DATA));

				Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
				Iterator<String> itr = json.keys();
				while (itr.hasNext()) {
					String key = itr.next();
					if (key.equals("customdata")) {
						userinfo.message=json.getString(key);
					}
					if (key.equals("username")) {
						userinfo.name=json.getString(key);
					}
					if (key.equals("fbGoogleObjID")) {
						userinfo.objID=json.getString(key);
					}
					if (key.equals("discusstopic")) {
						userinfo.topic=json.getString(key);
					}
					if (key.equals("imageurl")) {
						userinfo.imageurl=json.getString(key);
					}
					Log.d(TAG, "..." + key + " => " + json.getString(key));
				}

				Intent pupInt=new Intent(context, Discuss.class);
				pupInt.putExtra("USERNAME", userinfo.name );
				pupInt.putExtra("PUSH_MESSAGE", userinfo.message );
				pupInt.putExtra("PUSH_MESSAGE_FLAG", "true" );
				pupInt.putExtra("OBJECT_ID", userinfo.objID );
				pupInt.putExtra("IMAGE_URL", userinfo.imageurl);
				pupInt.putExtra("ACTION", userinfo.topic);
				pupInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(pupInt);
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
	}
	
	// UpdateNewMessageCount called when receive message and discuss activity is not active
	private void UpdateNewMessageCount(String topic) {
		int newCount = 0;
		SharedPreferences sharedpreferences = cont.getSharedPreferences(ConstVarDeclarations.MyPREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		if(topic != null) {
			if (ConstVarDeclarations.mMathAction.compareTo(topic) == 0) {
				ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_MATH_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mStructureAction.compareTo(topic) == 0) {
				ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_STRUCT_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mGeotechAction.compareTo(topic) == 0) {
				ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mWaterResourceAction.compareTo(topic) == 0) {
				ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_WATER_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mTransportationAction.compareTo(topic) == 0) {
				ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_TRANSPORT_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mEnvironmentAction.compareTo(topic) == 0) {
				ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_ENVIRONMET_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mSurveyingAction.compareTo(topic) == 0) {
				ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_SURVEY_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mGeneratlAptitudeAction.compareTo(topic) == 0) {
				ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_APTI_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			} else if (ConstVarDeclarations.mGeneralTopicAction.compareTo(topic) == 0) {
				ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT++;
				newCount = ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT;
				editor.putInt(ConstVarDeclarations.STR_GENTOPIC_NEW_MESSAGE_COUNT, newCount);
				editor.commit();
			}
		}
	}

}
