/*
 * Entry gate for the discussion rooms, started with USERNAME and OBJECT_ID intent extras. It asks
 * ParseDataBaseWrapper for the setting stored under DIS_SETTING_DB_NAME. When that equals
 * DIS_ENABLE, it shows a rules dialog: Agree forwards both extras unchanged to DiscussionRooms,
 * and Disagree ends the process. Any other value shows a maintenance toast, sends the task to the
 * back and kills the process after a delay.
 */
package the.samobapps.android.civilgatediscussroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

public class AppStart extends Activity{

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final String userName = getIntent().getStringExtra("USERNAME");
		final String objectID = getIntent().getStringExtra("OBJECT_ID");
		
		Log.d("AppStart: USERNAME",userName);
		Agreement(userName,objectID);
	}
	
	public void Agreement(String _userName, String _objectID)
	{
		// The parameters are copied into final locals because the anonymous click listener below
		// can only capture final variables, and it reads them later, when the user taps Agree.
		final String userName =_userName;
		final String objectID = _objectID;
		// Only an exact match with DIS_ENABLE (1) opens the rules; DIS_DISABLE (0) or any other
		// returned value falls to the maintenance branch.
		if (ParseDataBaseWrapper.queryParseObjectDiscussSetting(ConstVarDeclarations.DIS_SETTING_DB_NAME) == ConstVarDeclarations.DIS_ENABLE)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			String message="1. This Discussion is dedicated only for the discussion of the queries related to GATE, which can be on technical questions/general info."+
			"<br>2. Circulation of other unrelated information is prohibited. And such messages will be deleted."+
			"<br>3. No Greetings such as Hi, Hello, Good Morning etc are allowed. Main purpose of this is to reduce unnecessary disturbance to the members. "+
			"<br>4. No discussion on personal info of group memebers."+
			"<br>5. If the above rules are not followed, then users will be deleted automatically without prior intimations.";
			String fontColor="003333";
			// Wrapping the text in a font tag lets Html.fromHtml colour all of it, and the br tags
			// inside become line breaks in the dialog.
			message = " <font color=#" + fontColor + ">"
			        + message
			        + "</font>";
			
			alertDialogBuilder.setTitle("Rules of GATE Discussion Room Group");
			// The dialog is not cancelable, so back or an outside tap cannot dismiss the rules;
			// the user must pick Agree or Disagree.
			alertDialogBuilder
					.setMessage(Html.fromHtml(message))
					.setCancelable(false)
					.setPositiveButton("Agree",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									startDiscussionRoom(userName,objectID);
								}
							})
					.setNegativeButton("Disagree",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// disagreeing with the rules exits the app
									dialog.cancel();
									moveTaskToBack(true);
									android.os.Process.killProcess(android.os.Process.myPid());
									System.exit(1);
								}
							});
	
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	
			// show it
			alertDialog.show();
		}
		else
		{
			String message = "Sorry!!! This app is currently under maintainance. We will resume it ASAP";
			Toast.makeText(this,message, Toast.LENGTH_LONG).show();
			
			moveTaskToBack(true);
			// The process ends once the notice has had its time on screen; ending it at once
			// would take the notice with it.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}
			}, 3500);
		}
	}
	
	private void startDiscussionRoom(String userName,String objectID)
	{
		Intent myIntent = new Intent(this, DiscussionRooms.class);
		myIntent.putExtra("USERNAME", userName);
		myIntent.putExtra("OBJECT_ID", objectID);
		startActivity(myIntent);
	}

}
