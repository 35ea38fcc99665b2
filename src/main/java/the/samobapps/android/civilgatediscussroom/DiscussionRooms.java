/*
 * Room menu shown after the rules are accepted: it lists nine discussion rooms, each with a New
 * (n) badge, and lets the user toggle a notification preference. Counts and the notification
 * choice live in the MyPREFERENCES shared preferences, keyed by ConstVarDeclarations strings.
 * onResume re-reads the counts. Each room handler zeroes its count and commits before starting
 * Discuss with that room's ACTION label, so returning here shows New (0) for the room just
 * visited. Back opens an exit dialog instead of closing the screen.
 */
package the.samobapps.android.civilgatediscussroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DiscussionRooms extends Activity {
	/**
	 * Opened in onCreate and used by every handler below, so onCreate must run before onResume or
	 * any click touches them.
	 */
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor editor;
	/**
	 * Set to ON or OFF by the settings dialog just before saveSettings, which reads it only for
	 * the toast text.
	 */
	String notiString = null; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussiontopics);
	    // MODE_PRIVATE keeps the file readable only by this app; the editor is created once and
	    // reused for every later write.
	    sharedpreferences = getSharedPreferences(ConstVarDeclarations.MyPREFERENCES,Context.MODE_PRIVATE);
	    editor = sharedpreferences.edit();
	    // An empty default marks a choice never made, in which case setTextInSetting keeps the
	    // layout's own button label.
	    String readNotificationString= sharedpreferences.getString(ConstVarDeclarations.NOTIFICATION_PREFERENCE,"");
	    setTextInSetting(readNotificationString);
	    
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on first show and on every return to this screen, so counts changed elsewhere or
		// zeroed by a room handler appear without restarting the activity.
		int readValueMath = sharedpreferences.getInt(
				ConstVarDeclarations.STR_MATH_NEW_MESSAGE_COUNT, 0);
		int readValueStruct = sharedpreferences.getInt(
				ConstVarDeclarations.STR_STRUCT_NEW_MESSAGE_COUNT, 0);
		int readValueWater = sharedpreferences.getInt(
				ConstVarDeclarations.STR_WATER_NEW_MESSAGE_COUNT, 0);
		int readValueTrans = sharedpreferences.getInt(
				ConstVarDeclarations.STR_TRANSPORT_NEW_MESSAGE_COUNT, 0);
		int readValueSurvey = sharedpreferences.getInt(
				ConstVarDeclarations.STR_SURVEY_NEW_MESSAGE_COUNT, 0);
		
		int readValueEnvi = sharedpreferences.getInt(
				ConstVarDeclarations.STR_ENVIRONMET_NEW_MESSAGE_COUNT, 0);
		int readValueGeotech = sharedpreferences.getInt(
				ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT, 0);
		int readValueApti = sharedpreferences.getInt(
				ConstVarDeclarations.STR_APTI_NEW_MESSAGE_COUNT, 0);
		
		int readValueGenTopic = sharedpreferences.getInt(
				ConstVarDeclarations.STR_GENTOPIC_NEW_MESSAGE_COUNT, 0);
		
		// Each badge reads New (n): a count of 3 gives New (3) in blue, while 0 gives New (0) in
		// red, and a negative count also falls to red.
		TextView textViewNewMessage = (TextView) findViewById(R.id.textViewNewMessageMath);
		textViewNewMessage.setText("New ("+ Integer.toString(readValueMath)+")");
		if (readValueMath > 0) {
			textViewNewMessage.setTextColor(Color.BLUE);
		} else {
			textViewNewMessage.setTextColor(Color.RED);
		}
		// The same badge rule repeats for each remaining room; each TextView id pairs with one
		// count read above, and a wrong pairing would show one room's count on another room's
		// badge.
		TextView textViewStr = (TextView) findViewById(R.id.textViewNewMessageStruct);
		textViewStr.setText("New ("+ Integer.toString(readValueStruct)+")");
		if (readValueStruct > 0) {
			textViewStr.setTextColor(Color.BLUE);
		} else {
			textViewStr.setTextColor(Color.RED);
		}

		TextView textViewWaterStr = (TextView) findViewById(R.id.textViewNewMessageWater);
		textViewWaterStr.setText("New ("+ Integer.toString(readValueWater)+")");
		if (readValueWater > 0) {
			textViewWaterStr.setTextColor(Color.BLUE);
		} else {
			textViewWaterStr.setTextColor(Color.RED);
		}
		
		TextView textViewtrans = (TextView) findViewById(R.id.textViewNewMessageTrans);
		textViewtrans.setText("New ("+ Integer.toString(readValueTrans)+")");
		if (readValueTrans > 0) {
			textViewtrans.setTextColor(Color.BLUE);
		} else {
			textViewtrans.setTextColor(Color.RED);
		}
		
		TextView textViewSurvey = (TextView) findViewById(R.id.textViewNewMessageSurvey);
		textViewSurvey.setText("New ("+ Integer.toString(readValueSurvey)+")");
		if (readValueSurvey > 0) {
			textViewSurvey.setTextColor(Color.BLUE);
		} else {
			textViewSurvey.setTextColor(Color.RED);
		}

		TextView textViewEnvi = (TextView) findViewById(R.id.textViewNewMessageEnvi);
		textViewEnvi.setText("New ("+ Integer.toString(readValueEnvi)+")");
		if (readValueEnvi > 0) {
			textViewEnvi.setTextColor(Color.BLUE);
		} else {
			textViewEnvi.setTextColor(Color.RED);
		}
		
		TextView textViewGeotech = (TextView) findViewById(R.id.textViewNewMessageGeotech);
		textViewGeotech.setText("New ("+ Integer.toString(readValueGeotech)+")");
		if (readValueGeotech > 0) {
			textViewGeotech.setTextColor(Color.BLUE);
		} else {
			textViewGeotech.setTextColor(Color.RED);
		}
		
		TextView textViewApti = (TextView) findViewById(R.id.textViewNewMessageGeneralApti);
		textViewApti.setText("New ("+ Integer.toString(readValueApti)+")");
		if (readValueApti > 0) {
			textViewApti.setTextColor(Color.BLUE);
		} else {
			textViewApti.setTextColor(Color.RED);
		}
		
		TextView textViewGeneralTopic = (TextView) findViewById(R.id.textViewNewMessageGeneralTopic);
		textViewGeneralTopic.setText("New ("+ Integer.toString(readValueGenTopic)+")");
		if (readValueGenTopic > 0) {
			textViewGeneralTopic.setTextColor(Color.BLUE);
		} else {
			textViewGeneralTopic.setTextColor(Color.RED);
		}
		
	}
	
	/**
	 * The dialog keeps the default cancelable behaviour, so dismissing it without a button leaves
	 * the stored preference unchanged.
	 */
	public void onSettingsButtonClick(View view)
	{
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Settings");
		myAlertDialog.setMessage("Do you want to enable notification? (By default it is disabled)");
		myAlertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
		        // notiString must be set before saveSettings is called, because the toast there
		        // reads this field rather than its argument.
		        notiString="ON";
		        saveSettings(ConstVarDeclarations.NOTIFICATION_YES);
		    }});
		myAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
		        notiString="OFF";
		        saveSettings(ConstVarDeclarations.NOTIFICATION_NO);
		    }});
		
		myAlertDialog.show();	
	}
	
	/**
	 * Stores the YES or NO constant and refreshes the button label from the same value, so the
	 * label and the stored preference stay in step.
	 */
	private void saveSettings(String value)
	{
		Toast.makeText(DiscussionRooms.this, "Notification : "+ notiString, Toast.LENGTH_LONG).show();
		editor.putString(ConstVarDeclarations.NOTIFICATION_PREFERENCE, value);
		// commit writes synchronously, so the value is stored before the label changes.
		editor.commit();
		setTextInSetting(value);
	}
	
	/**
	 * The annotation silences lint's API-level check for calls in this method.
	 */
	@SuppressLint("NewApi")
	private void setTextInSetting(String value)
	{
		// button1 is the settings button whose label reports the notification state.
		Button b = (Button) findViewById(R.id.button1);
		if (!value.isEmpty()) {

			// An exact match with NOTIFICATION_YES shows ON; NO or any other non-empty value shows
			// OFF.
			if (value.compareTo(ConstVarDeclarations.NOTIFICATION_YES) == 0) {
				b.setText("Notification Settings (ON)");
			} else {
				b.setText("Notification Settings (OFF)");
			}
		}
	}
	
	/**
	 * Public with a single View parameter, the form an XML onClick handler needs; the other eight
	 * room handlers follow the same pattern, each with its own ACTION label and counter.
	 */
	public void DiscussMaths(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mMathAction);
		// The count is zeroed and committed before startActivity so that, back on this screen,
		// onResume reads 0 for this room.
		ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_MATH_NEW_MESSAGE_COUNT, ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussStructures(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mStructureAction);
		ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_STRUCT_NEW_MESSAGE_COUNT, ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussGeoTech(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mGeotechAction);
		ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT, ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussWaterResource(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mWaterResourceAction);
		ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_WATER_NEW_MESSAGE_COUNT, ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussEnvironment(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mEnvironmentAction);
		ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_ENVIRONMET_NEW_MESSAGE_COUNT, ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussTransportation(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mTransportationAction);
		ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_TRANSPORT_NEW_MESSAGE_COUNT, ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussSyrveying(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mSurveyingAction);
		ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_SURVEY_NEW_MESSAGE_COUNT, ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	public void DiscussGeneralAptitude(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mGeneratlAptitudeAction);
		ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_APTI_NEW_MESSAGE_COUNT, ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}
	
	/**
	 * Adding a room means a new ACTION label and counter key pair in ConstVarDeclarations, a
	 * handler like this one, and a badge block in onResume.
	 */
	public void DiscussGeneralTopics(View view)
	{
		Intent myIntent = new Intent(this, Discuss.class);
		myIntent.putExtra("ACTION", ConstVarDeclarations.mGeneralTopicAction);
		ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT = 0;
		editor.putInt(ConstVarDeclarations.STR_GENTOPIC_NEW_MESSAGE_COUNT, ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT);
		editor.commit();
		startActivity(myIntent);
	}

	/**
	 * super is not called, so back never finishes this screen directly; the user must choose in a
	 * dialog that cannot be cancelled.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Exit Application?");

		// set dialog message
		alertDialogBuilder
				.setMessage("Click yes to exit!")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, exit the app
								moveTaskToBack(true);
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(1);
							}
						})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						})
				.setNeutralButton("Rate", new DialogInterface.OnClickListener() {

					// Tries to open this app's store page through a market: URI.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The market: scheme needs an installed app that handles it; without
							// one, startActivity throws ActivityNotFoundException, which is caught
							// below.
							startActivity(new Intent(Intent.ACTION_VIEW,  
				                Uri.parse("market://details?id=the.samobapps.android.civilgatediscussroom")));
						} catch (ActivityNotFoundException e) {
							// No app store on the device: the dialog just closes.
							e.printStackTrace();
						}
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	
}
