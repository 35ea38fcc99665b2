/*
 * Sign-in stand-in: the full app signs the user in with an account service, which is not rebuilt
 * here. This screen takes the user's name and keeps one random account id for this installation.
 */
package the.samobapps.android.civilgatediscussroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseInstallation;

import java.util.UUID;

public class MainActivity extends Activity {
	// The signed-in account id; Receiver skips pushes that carry it.
	public static String mFbGoogleObjectID = null;
	SharedPreferences sharedpreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		sharedpreferences = getSharedPreferences(ConstVarDeclarations.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	public void signInButtonClick(View view) {
		String userName = ((EditText) findViewById(R.id.editTextUserName)).getText().toString();
		String objectID = sharedpreferences.getString("FB_GOOGLE_ID_KEY", UUID.randomUUID().toString());
		sharedpreferences.edit()
				.putString("USERNAME_KEY", userName)
				.putString("FB_GOOGLE_ID_KEY", objectID)
				.commit();
		mFbGoogleObjectID = objectID;

		// The push query leaves out the sender's installations by this field.
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("fBGoogleObjID", objectID);
		installation.saveInBackground();

		Intent myIntent = new Intent(this, AppStart.class);
		myIntent.putExtra("USERNAME", userName);
		myIntent.putExtra("OBJECT_ID", objectID);
		startActivity(myIntent);
	}
}
