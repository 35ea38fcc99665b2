package the.samobapps.android.civilgatediscussroom;

import android.app.Application;

import com.parse.Parse;

public class ParseDiscussInitializationClass extends Application {
	@Override
	public void onCreate() {
		Parse.initialize(this.getApplicationContext(),
				ConstVarDeclarations.PARSE_APPLICATION_ID,
				ConstVarDeclarations.PARSE_CLIENT_KEY); 
	}
}
