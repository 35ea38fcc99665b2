package the.samobapps.android.civilgatediscussroom;

import android.app.Application;

import com.parse.Parse;

public class ParseDiscussInitializationClass extends Application {
	@Override
	public void onCreate() {
		Parse.initialize(new Parse.Configuration.Builder(this.getApplicationContext())
				.applicationId(ConstVarDeclarations.PARSE_APPLICATION_ID)
				.clientKey(ConstVarDeclarations.PARSE_CLIENT_KEY)
				.server(ConstVarDeclarations.PARSE_SERVER_URL)
				.build());
	}
}
