/*
 * Shows one discussion topic as a chat list: it loads the topic's saved messages from a Parse
 * class, lets the user send text or an image with a caption, and pushes each new message to other
 * installations. The topic comes from the intent's ACTION extra, held in mAction, which getDbName
 * maps to a Parse class name. Every message, whether loaded, sent or received, goes through
 * updateList, which appends it to CustomListViewValuesArr and rebuilds the adapter. Messages
 * posted with what 0 to the static LooperThread's handler carry a UserInfo; LoadingTask moves that
 * data onto the UI thread and adds it only if its topic matches mAction. Pressing back clears the
 * topic's unread count, and onDestroy quits the looper thread.
 */
package the.samobapps.android.civilgatediscussroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Discuss extends Activity{

	
	/**
	 * Replaced by a new CustomAdapter on every updateList call rather than notified of changes.
	 */
	CustomAdapter adapter;
	/**
	 * Holds this activity once onCreate has run; updateList passes it to CustomAdapter as the
	 * owning activity.
	 */
	public Discuss CustomListView = null;
	/**
	 * Every message shown, in the order it was appended: loaded history first, then sent and
	 * received ones; the adapter is built over this list.
	 */
	public  ArrayList<MessageObject> CustomListViewValuesArr = new ArrayList<MessageObject>();
	Intent pictureActionIntent;
	AdRequest adRequest;
	private AdView adView;
	private Handler handler;
	ScrollView scrollView;
	LinearLayout llMain;
	EditText text;
	/**
	 * Static so the looper thread's handler can be reached without a Discuss reference;
	 * onBackPressed and onDestroy set it to null.
	 */
	public static LooperThread mLooperThread;
	/**
	 * This instance's own thread, kept apart from the static so onDestroy quits its own looper
	 * even if a newer Discuss has replaced mLooperThread.
	 */
	private LooperThread mOwnLooperThread;
	ListView list;
	private String userName = "";
	private String objectID = "";
	SharedPreferences sharedpreferences;
	String readText = "";
	Bitmap mImageBitmap;
	String currentDateandTime = "";
	/**
	 * The three mIncoming fields are filled by LoadingTask from a received UserInfo before
	 * updateDiscssion reads them.
	 */
	private String mIncomingMessage = "";
	private String mIncomingTopic = "";
	String mIncomingUserName = "";
	private boolean mReceivedMessage = true;
	private boolean isMessageReceived = false;
	private String mPushMessage = "";
	private String mIsPushMessageReceived = "false";
	/**
	 * The topic name: shown as the screen title, mapped to a Parse class by getDbName, compared
	 * with each incoming topic, and used by onBackPressed to pick which unread count to clear.
	 */
	private String mAction = "";
	ParseFile mPhotoFile = null;
	private String mStringImageURL = null;
	private URL mImageURL = null;
	/**
	 * Image URL taken from the intent or from a received push; the update methods turn it into a
	 * URL on the message.
	 */
	private String mStringImageOpenURL = null;
	private URL mImageOpenURL = null;
	public Context context;

    

	@SuppressLint("HandlerLeak")
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.discuss_new);
	    
	    sharedpreferences = getSharedPreferences(ConstVarDeclarations.MyPREFERENCES, Context.MODE_PRIVATE);
	    
	    adView = new AdView(this);
		// Sets adRequest, so it has to run before loadAd below.
		CreateAddRequest(adView);
	    
	    // Set before queryParseObject, because updateList passes this to the adapter.
	    CustomListView = this;
	    
	    LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutAdView);
		layout.addView(adView);
		adView.loadAd(adRequest);
		
	    
	    list = (ListView)findViewById(R.id.list);
	    text = (EditText)findViewById(R.id.editText1);
	    
	    userName = getIntent().getStringExtra("USERNAME");
	    objectID = getIntent().getStringExtra("OBJECT_ID");
	    mPushMessage = getIntent().getStringExtra("PUSH_MESSAGE");
	    mAction = getIntent().getStringExtra("ACTION");
	    mStringImageOpenURL = getIntent().getStringExtra("IMAGE_URL");
	    mIsPushMessageReceived = getIntent().getStringExtra("PUSH_MESSAGE_FLAG");
	    
	    TextView textview = (TextView) findViewById(R.id.textView1);
	    textview.setText(mAction);
	    
	    context = this;
	    
	    // Starts the asynchronous history load and shows a progress dialog until it finishes.
	    queryParseObject();
	    
	    // The thread is started last; its handler exists only once run() has created it.
	    mLooperThread = new LooperThread();
	    mLooperThread.start();
	    mOwnLooperThread = mLooperThread;
	  }

	/**
	 * Ends the looper thread this activity started, which would otherwise run on and hold the
	 * activity, and sends later pushes to the unread counts if it is still the one registered.
	 */
	@Override
	protected void onDestroy() {
		// mHandler stays null until run() reaches its Handler creation, so a thread that never got
		// that far has no looper to quit.
		if (mOwnLooperThread.mHandler != null) {
			mOwnLooperThread.mHandler.getLooper().quit();
		}
		if (mLooperThread == mOwnLooperThread) {
			mLooperThread = null;
		}
		super.onDestroy();
	}

	/**
	 * Maps mAction to a Parse class name by exact string comparison; an action matching none of
	 * the listed topics falls through to the general topic class. For example, mAction equal to
	 * mGeotechAction selects GEOTECH_DB_NAME.
	 */
	private String getDbName() {
		String discussionObjectName;
		
		if(mAction.compareTo(ConstVarDeclarations.mMathAction) == 0 ){
			discussionObjectName = ConstVarDeclarations.MATH_DB_NAME;			
		} else if(mAction.compareTo(ConstVarDeclarations.mStructureAction) == 0){
			discussionObjectName = ConstVarDeclarations.STRUCTURE_DB_NAME;
		} else if(mAction.compareTo(ConstVarDeclarations.mGeotechAction)== 0){
			discussionObjectName = ConstVarDeclarations.GEOTECH_DB_NAME;
		}else if(mAction.compareTo(ConstVarDeclarations.mWaterResourceAction) == 0){
			discussionObjectName = ConstVarDeclarations.WATER_DB_NAME;
		} else if(mAction.compareTo(ConstVarDeclarations.mEnvironmentAction) == 0){
			discussionObjectName = ConstVarDeclarations.ENVIRONMENT_DB_NAME;
		} else if(mAction.compareTo(ConstVarDeclarations.mTransportationAction) == 0){
			discussionObjectName = ConstVarDeclarations.TRANSPORTATION_DB_NAME;
		} else if(mAction.compareTo(ConstVarDeclarations.mSurveyingAction) == 0){
			discussionObjectName = ConstVarDeclarations.SURVEY_DB_NAME;					
		} else if (mAction.compareTo(ConstVarDeclarations.mGeneratlAptitudeAction) == 0){
			discussionObjectName = ConstVarDeclarations.GENERALAPTI_DB_NAME;
		} else {
			discussionObjectName = ConstVarDeclarations.GENERALTOPIC_DB_NAME;
		}
		
		return discussionObjectName;
		
	}
	
	/**
	 * Builds a JSON push payload holding the alert text, the receive action, the message text,
	 * sender name, topic and sender object id, plus the image URL when there is one. It then sends
	 * the payload in the background to every installation whose stored id differs from the
	 * sender's. A JSONException is only logged, so nothing is sent.
	 */
	public void SendNotification(MessageObject message) {
	    
	    Log.d("SendNotification",message.getMessage());
	    Log.d("SendNotification",message.getUserName());
	    Log.d("SendNotification",message.getDiscussionTopic());
	    Log.d("SendNotification",message.getObjectId());
	    
	    try {
	    	
	        JSONObject obj = new JSONObject();
	        // alert means the message for the notification
	    	obj.put("alert", "Message from Civil Gate Discussion Room");

	        // actions are intent filters on your app
	        
	        /**Make sure it is present in the Manifest file
	         * Example: <action android:name="com.parse.push.intent.RECEIVE" />
	         */
	        
	        obj.put("action", ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE);
	        // This part of the code is the data that be sent to your activities
	        // through the intent.
	        // You can have multiple constants that you send to the activity.
	        obj.put("customdata", message.getMessage());
	        obj.put("username", message.getUserName());
	        obj.put("discusstopic", message.getDiscussionTopic());
	        obj.put("fbGoogleObjID", message.getObjectId());
	        
	        // If the message contains a bitmap then the Url of the image associated with the bitmap
	        if(message.getImageUri() != null){
	        	// Only image messages from updateImageDiscussion carry a URI; sendButtonClick sets
	        	// it to null, so text pushes have no imageurl key.
	        	obj.put("imageurl", message.getImageUri().toString());
	        }
	        
	        // Select all the users except the current user who sent the messages            
	        ParsePush push = new ParsePush();
            ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
            // Leaves out installations registered under the sender's own id, so the sender's
            // devices do not receive the push.
            query.whereNotEqualTo("fBGoogleObjID", message.getObjectId());
            push.setQuery(query);
	        
	        // put the data in the push
	        push.setData(obj);
	        // Send data in Background        
	        push.sendInBackground();
	    	        
	    } catch (JSONException e){
	        e.printStackTrace();
	    }
	    
	}

	@SuppressLint("SimpleDateFormat")
	public void updateDiscssion(){
		// Turns the mIncoming fields set by LoadingTask into a received message and appends it.
		// The time is stamped when the message arrives on this device, not when it was sent.
		MessageObject message = new MessageObject();
		message.setObjectId(sharedpreferences.getString("FB_GOOGLE_ID_KEY", ""));
		message.setUserName(mIncomingUserName);
		// The pattern has three y letters; SimpleDateFormat abbreviates the year only for exactly
		// two, so the full year is printed.
		message.setDateTime(getCurrentDateTime("dd/MM/yyy,HH:mm:ss"));
		message.setMessage(mIncomingMessage);
		message.setImage(null);
		// A malformed URL is only logged, and the message keeps whatever image URI it had.
		if(mStringImageOpenURL != null){
			try {
				message.setImageUri(new URL(mStringImageOpenURL));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			message.setImageUri(null);
		}
		message.setMessageType(ConstVarDeclarations.MSG_TYPE_RECEIVE);
	
		updateList(message);      
		// Reset contents of editText to nothing
		text.setText("");    
	}

	/**
	 * Formats the current moment with a fresh SimpleDateFormat in the default locale and time
	 * zone; the callers use "dd/MM/yyy,HH:mm:ss" for display and "ddMMyyyHHmmss" for file names.
	 */
	private String getCurrentDateTime(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String currentDateandTime = sdf.format(new Date());
		
		return currentDateandTime;
	}
	
	public void updateDiscssionPushMessageOpen(){
		MessageObject message = new MessageObject();
		message.setObjectId(sharedpreferences.getString("FB_GOOGLE_ID_KEY", ""));
		message.setUserName(userName);
		message.setDateTime(getCurrentDateTime("dd/MM/yyy,HH:mm:ss"));
		message.setMessage(mPushMessage);
		message.setImage(null);
		if(mStringImageOpenURL != null){
			try {
				message.setImageUri(new URL(mStringImageOpenURL));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			message.setImageUri(null);
		}
		message.setMessageType(ConstVarDeclarations.MSG_TYPE_RECEIVE);
	
		// Reset contents of editText to nothing
		text.setText("");
	}
	
	/**
	 * Called from LoadPictureOpen.onPostExecute. It builds a received message from the intent's
	 * user name and push text, adds the opened image URL when there is one, and appends the
	 * message.
	 */
	public void updateDiscssionPushMessageOpenWithImage(Bitmap scaledBitMap){
		MessageObject message = new MessageObject();
		message.setObjectId(sharedpreferences.getString("FB_GOOGLE_ID_KEY", ""));
		message.setUserName(userName);
		message.setDateTime(getCurrentDateTime("dd/MM/yyy,HH:mm:ss"));
		message.setMessage(mPushMessage);
		message.setImage(null);
		if(mStringImageOpenURL != null){
			try {
				message.setImageUri(new URL(mStringImageOpenURL));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			message.setImageUri(null);
		}
		message.setMessageType(ConstVarDeclarations.MSG_TYPE_RECEIVE);
	
		updateList(message);      
		// Reset contents of editText to nothing
		text.setText("");
	}
	
	
	/**
	 * Called from LoadPicture.onPostExecute once the download finishes; it builds a received
	 * message stamped with the current time and appends it.
	 */
	public void updateDiscssionWithImage(Bitmap scaledBitMap){
		MessageObject message = new MessageObject();
		message.setObjectId(sharedpreferences.getString("FB_GOOGLE_ID_KEY", ""));
		message.setUserName(userName);
		message.setDateTime(getCurrentDateTime("dd/MM/yyy,HH:mm:ss"));
		message.setMessage(mIncomingUserName);
		message.setImage(null);
		if(mStringImageOpenURL != null){
			try {
				message.setImageUri(new URL(mStringImageOpenURL));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			message.setImageUri(null);
		}
		message.setMessageType(ConstVarDeclarations.MSG_TYPE_RECEIVE);
	
		updateList(message);      
		// Reset contents of editText to nothing
		text.setText("");
	}
	
	
	/**
	 * Builds a chat bubble straight into llMain instead of the list. The name is shown bold
	 * italic, then the time in italics, then the message body, all through Html.fromHtml.
	 */
	public void updateDiscssionWithImageStartup(Bitmap scaledBitMap, String localUserName, String localCurrentDateTime, String localObjectId, String message){
		scrollView.fullScroll(View.FOCUS_DOWN);
		
	    readText = text.getText().toString();
	    ImageView imageViewOpen;
	    String fbGoogleIdKey = sharedpreferences.getString("FB_GOOGLE_ID_KEY", "");
	    
	    TextView textView = new TextView(this);
        LinearLayout llInternal = new LinearLayout(this);
        LinearLayout llInternalImage = new LinearLayout(this);
        
        textView.setText(Html.fromHtml("<b><i>"+localUserName+"</b>" +
				  "<br>"+localCurrentDateTime+"</i><br>" + message));
        llInternal.addView(textView);
        // A message whose object id equals the stored FB_GOOGLE_ID_KEY is the user's own, so it is
        // aligned right with its own background; all others are aligned left with a different one.
        if(localObjectId.compareTo(fbGoogleIdKey) == 0){
	      	  llInternal.setGravity(Gravity.RIGHT);
	      	  int colorVal = 0xFFEFFBFB;
	      	  llInternal.setBackgroundColor(colorVal);
	      	  llInternal.setOrientation(LinearLayout.VERTICAL);
	      	  textView.setGravity(Gravity.RIGHT);
	      	  if(scaledBitMap != null){
	      		  imageViewOpen = new ImageView(this);
		          imageViewOpen.setImageBitmap(scaledBitMap);
		          llInternalImage.addView(imageViewOpen);
		      	  llInternalImage.setGravity(Gravity.RIGHT);
		          llInternalImage.setOrientation(LinearLayout.VERTICAL);
	      	  }
	      	              	    
        } else {
        	 llInternal.setOrientation(LinearLayout.VERTICAL);
        	 int colorVal = 0xFFCEECF5;
        	 llInternal.setBackgroundColor(colorVal);
        	 llInternal.setGravity(Gravity.LEFT);
        	 if(scaledBitMap != null){
        		 imageViewOpen = new ImageView(this);
		         imageViewOpen.setImageBitmap(scaledBitMap);
		         llInternalImage.addView(imageViewOpen);
		         llInternalImage.setGravity(Gravity.LEFT);
		         llInternalImage.setOrientation(LinearLayout.VERTICAL);
        	 }
	         
	    }
        llMain.addView(llInternal);
        // The image row is added below the text row only when a bitmap was given; with null, only
        // the text bubble appears.
        if(scaledBitMap != null){
    		llMain.addView(llInternalImage);
    	}	
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public void sendButtonClick(View view) {
		MessageObject message = new MessageObject();
		        
	    // Create an object of the EditText View
	    EditText text = (EditText)findViewById(R.id.editText1);
	    // String variable is used to extract the text that was written in the EditText view
	    String readText = text.getText().toString();
	    if(readText.isEmpty()){
	        Toast.makeText(this, "Empty message", Toast.LENGTH_LONG).show();
	    } else {
	    	
	    	message.setObjectId(sharedpreferences.getString("FB_GOOGLE_ID_KEY", ""));
			message.setUserName(sharedpreferences.getString("USERNAME_KEY", ""));
			
			message.setDateTime(getCurrentDateTime("dd/MM/yyy,HH:mm:ss"));
			message.setMessage(readText);
			message.setImage(null);
			message.setImageUri(null);
			message.setMessageType(ConstVarDeclarations.MSG_TYPE_SEND);
			message.setDiscussionTopic(mAction);
			
			// Shown before the save and push, so the sender sees the message whatever the network
			// does.
			updateList(message);
			
			 // Reset contents of editText to nothing
		     text.setText("");
		     
		     ParseDataBaseWrapper.updateParseDatabase(message,getDbName());
		     
		     SendNotification(message);
	    }
	}
	
	
    /**
     * Returns a new thread that has not been started; the caller must call start() before its
     * mHandler exists.
     */
    public LooperThread CreateLooperThread() {
        return new LooperThread();
    }
    
    /**
     * Offers gallery or camera. An empty caption only triggers warning toasts and the dialog still
     * opens, so an image can go out without text.
     */
    public  void imageButtonClick(View view){
	    	if(text.getText().toString().isEmpty()){
	    		Toast.makeText(this, "Enter text in text box and then take/select image for adding caption to it." , Toast.LENGTH_SHORT).show();
	    		Toast.makeText(this, "Enter text in text box and then take/select image for adding caption to it." , Toast.LENGTH_SHORT).show();
	    	}
	    	AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
    	 	myAlertDialog.setTitle("Share Image Option");
    	 	myAlertDialog.setMessage("How do you want to share image?");
    	
    	 	// Gallery uses request code 1 and camera uses 0; onActivityResult branches on these
    	 	// two values.
    	 	myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
    	 		 		 
    		// do something when the button is clicked    		
    				 public void onClick(DialogInterface arg0, int arg1) {
    					 pictureActionIntent = new Intent(  
    		                        Intent.ACTION_GET_CONTENT, null);
    		                pictureActionIntent.setType("image/*");  
    		                pictureActionIntent.putExtra("return-data", true); 
    		                
    		                startActivityForResult(pictureActionIntent, 1); 

    				 }
    		  });
    	 	myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
			
				 @Override
				 public void onClick(DialogInterface arg0, int arg1) {
				 // do something when the OK button is clicked
					 pictureActionIntent = new Intent(
                             MediaStore.ACTION_IMAGE_CAPTURE);
					 startActivityForResult(pictureActionIntent, 0);
				 }
	         });    	 	
    	 	myAlertDialog.show();	    	
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                        Uri selectedImageUri = data.getData();
                        // Older versions resolve the content URI to a file path through MediaStore
                        // and decode that file directly.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            String selectedImagePath = getPath(selectedImageUri);
                            
                            Bitmap imageBitmap = BitmapFactory.decodeFile(selectedImagePath);
                            updateImageDiscussion(imageBitmap);
                        } else{
                        	
                        	try {
                                ParcelFileDescriptor parcelFileDescriptor =
                                        getContentResolver().openFileDescriptor(selectedImageUri, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                final Bitmap imageBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                                
                                // The bitmap is fully decoded at this point, so the descriptor can
                                // be closed before the preview is built.
                                parcelFileDescriptor.close();
                                
                                final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    			nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    			// Not cancelable, so only the Send or Cancel button closes the
                    			// preview.
                    			nagDialog.setCancelable(false);
                    			nagDialog.setContentView(R.layout.preview_and_send);
                    			Button btnCancel = (Button)nagDialog.findViewById(R.id.btnIvCancel);
                    			Button btnSend = (Button)nagDialog.findViewById(R.id.btnIvSend);
                    			btnCancel.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                    			btnSend.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                    			ImageView ivPreview = (ImageView)nagDialog.findViewById(R.id.iv_preview_image);
                    			// Picasso loads the preview from the URI and fits it to the view;
                    			// the bitmap decoded above is what Send uploads.
                    			Picasso.with(this) 
	                    		  .load(selectedImageUri.toString()) 
	                    		  .fit() 
	                    		  .into(ivPreview);
                    			
                    			btnCancel.setOnClickListener(new View.OnClickListener() {
                    	 			@Override
                    	 			public void onClick(View arg0) {
                    	 	
                    	 				nagDialog.dismiss();
                    	 			}
                    			});
                    			btnSend.setOnClickListener(new View.OnClickListener() {
                    	 			
                    	 			@Override
                    	 			public void onClick(View arg0) {
                    	 			
                    	 				updateImageDiscussion(imageBitmap);
                    	 				nagDialog.dismiss();
                    	 			}
                    			});
                    			nagDialog.show();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                } else{
                    //NO data present
                    Toast.makeText(getApplicationContext(), "Cancelled",Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
            	Toast.makeText(getApplicationContext(), "Cancelled",Toast.LENGTH_SHORT).show();
            }

        }

        else if (requestCode == 0) {
             if (resultCode == RESULT_OK) {
                	 if (data.hasExtra("data")) {
                    	 	
                         // Without an output URI the camera returns a small bitmap in the "data"
                         // extra, and that bitmap is what gets uploaded.
                         final Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                         // The bitmap is saved to the media store only to get a URI that Picasso
                         // can load for the preview.
                         Uri imageUri = getImageUri(getApplicationContext(), imageBitmap);
                         final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
             			 nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
             			 nagDialog.setCancelable(false);
             			 nagDialog.setContentView(R.layout.preview_and_send);
             			 Button btnCancel = (Button)nagDialog.findViewById(R.id.btnIvCancel);
             			 Button btnSend = (Button)nagDialog.findViewById(R.id.btnIvSend);
             			 btnCancel.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
             			 btnSend.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
             			 ImageView ivPreview = (ImageView)nagDialog.findViewById(R.id.iv_preview_image);
                		  Picasso.with(this) 
                		  .load(imageUri.toString()) 
                		  .fit() 
                		  .into(ivPreview);
             			
             			btnCancel.setOnClickListener(new View.OnClickListener() {
             	 			@Override
             	 			public void onClick(View arg0) {
             	 		
             	 				nagDialog.dismiss();
             	 			}
             			});
             			btnSend.setOnClickListener(new View.OnClickListener() {
             	 			
             	 			@Override
             	 			public void onClick(View arg0) {
             	 			
             	 				updateImageDiscussion(imageBitmap);
             	 				nagDialog.dismiss();
             	 			}
             			});
             			nagDialog.show();
             			        	 			
                 }
            } else if (resultCode == RESULT_CANCELED) {
            	  Toast.makeText(getApplicationContext(), "Cancelled",Toast.LENGTH_SHORT).show();
            }
        }
    }
   
    /**
     * Inserts the bitmap into the media store under a random UUID title ending in ".png" and
     * parses the returned content URI string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
    	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    	  inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
    	  String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, UUID.randomUUID().toString() + ".png", null);
    	  Log.d("Image path",path);
    	  return Uri.parse(path);
    }
   
    public String getRealPathFromURI(Uri uri) {
    	  Cursor cursor = getContentResolver().query(uri, null, null, null, null); 
    	  cursor.moveToFirst(); 
    	  int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
    	  return cursor.getString(idx); 

    	}
   	
	@SuppressLint("NewApi")
	private void updateImageDiscussion(Bitmap origBitMap) {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();                                
        origBitMap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] scaledData = bos.toByteArray();

        // The file name is the current time as ddMMyyyHHmmss plus ".jpg", so two uploads in the
        // same second get the same name.
        ParseFile photoFile = new ParseFile(getCurrentDateTime("ddMMyyyHHmmss")+".jpg", scaledData);
        try {
			// save() finishes the upload before it returns, so the URL read below exists
			// afterwards.
			photoFile.save();
		} catch (ParseException e) {
			e.printStackTrace();
			// Without an upload there is no URL, so no message is shown, saved or pushed.
			Toast.makeText(this, "Image upload failed", Toast.LENGTH_LONG).show();
			return;
		}
        String stringImageURL = photoFile.getUrl();
        Log.d("ImageURL", stringImageURL);
        
        try {
			// Kept in the field and placed on the message as its image URI, which SendNotification
			// sends as imageurl.
			mImageURL = new URL(photoFile.getUrl());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Create the message to be saved
        MessageObject message = new MessageObject();
        // Create an object of the EditText View
	    EditText text = (EditText)findViewById(R.id.editText1);
	    // String variable is used to extract the text that was written in the EditText view
	    String readText = text.getText().toString();
	    // An empty caption is allowed; the message is sent with an empty text and a toast says so.
	    if(readText.isEmpty()){
	    	readText = "";
	        Toast.makeText(this, "No Caption", Toast.LENGTH_LONG).show();
	    } 
	   
        message.setUserName(sharedpreferences.getString("USERNAME_KEY", ""));
        message.setObjectId(sharedpreferences.getString("FB_GOOGLE_ID_KEY", ""));
        message.setDateTime(getCurrentDateTime("dd/MM/yyy,HH:mm:ss"));
        message.setMessage(readText);
        message.setImage(null);
		message.setMessageType(ConstVarDeclarations.MSG_TYPE_SEND);
		message.setParseImageFile(photoFile);
		message.setImageUri(mImageURL);
		message.setDbName(getDbName());
		message.setDiscussionTopic(mAction);
        
		updateList(message);
		         
		//Reset contents of editText to nothing
		text.setText("");
		
		// Updating parse database
		ParseDataBaseWrapper.updateParseDatabase(message, getDbName());
		SendNotification(message);
	}
	
	@SuppressLint("NewApi")
	private int CalculateWidthThumbnailSize(){
		int width;
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
	    display.getSize(size);
	    width = size.x;
		
		return width/2;
	}
	
	@SuppressLint("NewApi")
	private int CalculateHeightThumbnailSize(){
		int height;
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
	    display.getSize(size);
	    height = size.y;
		
		return height/4;
	}
	
	/**
	 * Returns null for a null URI. It reads the DATA column of the first row MediaStore returns
	 * and closes the cursor afterwards.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if(uri != null) {
		    String[] projection = { MediaStore.Images.Media.DATA };
		    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		    if(cursor!=null) {
		        int column_index = cursor
		        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        cursor.moveToFirst();
		        path = cursor.getString(column_index);
		        cursor.close();
		    } else {
		        // No media store entry, fall back to the uri path
		        path = uri.getPath();
		    }
		}
	    return path;
	}

	/**
	 * Shows only a "not yet supported" toast.
	 */
	public void videoButtonClick(View view){
		Toast.makeText(this, "This feature is not yet supported!!",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Sets a banner size and the unit id on the view and stores the built request in adRequest,
	 * marking the emulator as a test device; loadAd must come after this call.
	 */
	public void CreateAddRequest(AdView adView){
		adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId(ConstVarDeclarations.MY_AD_UNIT_ID);
	    
	    adRequest = new AdRequest.Builder() // start building and add more build calls as needed 
	    	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
	    	    .build();
	}
	
	@SuppressLint("HandlerLeak")
	public void queryParseObject(){
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle("Please Wait!!");
		progress.setMessage("Wait!!");
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	
		progress.show();
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery(getDbName());
		// With more than 1000 rows, only the oldest 1000 are loaded, because the sort is
		// ascending.
		query.setLimit(1000);
		query.orderByAscending("createdAt");
		query.findInBackground(new FindCallback< ParseObject>() {
			  public void done(List<ParseObject> objList, ParseException e) {
			    if (e == null) {
			      Log.d("queryParseObject", Integer.toString(objList.size()));
			      for (int i=0; i<objList.size(); i++ ){
			    	 MessageObject messageObj = new MessageObject();
			    	 messageObj.setMessage(objList.get(i).get("d_Message").toString());
			    	 messageObj.setDateTime(objList.get(i).get("d_Time").toString());
			    	 messageObj.setUserName(objList.get(i).get("d_userName").toString());
			    	 // A row counts as the user's own, and is drawn as sent, when d_userObjID
			    	 // equals the stored FB_GOOGLE_ID_KEY.
			    	 if(objList.get(i).get("d_userObjID").toString().compareTo(sharedpreferences.getString("FB_GOOGLE_ID_KEY", "")) ==0 ){
			    		 messageObj.setMessageType(ConstVarDeclarations.MSG_TYPE_SEND);			    		 
			    	 } else {
			    		 messageObj.setMessageType(ConstVarDeclarations.MSG_TYPE_RECEIVE);
			    	 }
			    	 Object imageURLValue = objList.get(i).get("d_imageURL");
			    	 // Rows without d_imageURL are text-only and their image URI stays unset.
			    	 if(imageURLValue != null){
				    	 String imageURLString = imageURLValue.toString();
				    	 URL imageURL = null;
						
				    	 try {
				    		 imageURL = new URL(imageURLString);
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						}
				    	 messageObj.setImageUri(imageURL);
			    	 }
					 
			    	 updateList(messageObj);
			      } 
			      handler.sendEmptyMessage(0);
			    } else {
			      Log.d("queryParseObject", "Error in querying parse object");
			      handler.sendEmptyMessage(0);
			   }
			 }
			       
			});       	           
			       
		// Created on the UI thread, so handleMessage, and with it the spinner dismissal, runs on
		// the UI thread.
		handler = new Handler() {

			@Override
	   		public void handleMessage(Message msg) {
	   				Log.d("setListData", "Dismissing progress bar!!!" );
	   				progress.dismiss();
	   				Log.d("setListData", "Dismissed!!!" );
	   				super.handleMessage(msg);
	   	       	}
		};
	}
	
	/**
	 * Appends the message and replaces the adapter with one built over the whole list. The scroll
	 * runnable is posted to the list's queue, so it runs after setAdapter below and sees the new
	 * count. For example, with 20 loaded rows a send gives 21 rows and selects index 20.
	 */
	private void updateList(MessageObject message) {
		CustomListViewValuesArr.add(message);
		Resources res =getResources(); 
		list.post(new Runnable() {
	        public void run() {
	           list.setSelection(list.getCount() - 1);
	        }
	    });
		adapter = new CustomAdapter(CustomListView, CustomListViewValuesArr,res);
		list.setAdapter(adapter);	
	}

	 /**
	  * Hands a received UserInfo to the UI thread: onPostExecute copies its name, message, topic
	  * and image URL into the activity's fields.
	  */
	 class LoadingTask extends AsyncTask<Void, Void, Void> {
		 UserInfo userinfoObj;
		 
		  @Override
		  protected void onPreExecute() {
		  }
		 
		  @Override
		  protected Void doInBackground(Void... params) {
			 while(!isMessageReceived){
				
			 }
			
			return null;
		  }
		 
		  @Override
		  protected void onPostExecute(Void result) {
				  Log.d("LoadingTask.onPostExecute", "in onPostExecute");
				  mIncomingUserName = userinfoObj.name;
				  mIncomingMessage = userinfoObj.message;
				  mIncomingTopic = userinfoObj.topic;
				  mStringImageOpenURL = userinfoObj.imageurl;
				  // A push for a different topic leaves this screen unchanged; only a topic equal
				  // to mAction is appended through updateDiscssion.
				  if(mAction.compareTo(mIncomingTopic) == 0){
					  updateDiscssion();
				  }	    
		  }
	  }
	
	
	@SuppressLint("NewApi")
	private int CalculateWidthPreviewSize(){
		int width;
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
	    display.getSize(size);
	    width = size.x;
		
		return width;
	}
	
	@SuppressLint("NewApi")
	private int CalculateHeightPreviewSize(){
		int height;
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
	    display.getSize(size);
	    height = size.y;
		
		return height;
	}
	
	/**
	 * A background thread with its own Looper, so other threads can post pushes to it through
	 * mHandler. The loop runs until onDestroy quits the looper.
	 */
	class LooperThread extends Thread {
	    public Handler mHandler;

	    public void run() {
	        Looper.prepare();

	        mHandler = new Handler() {
	            public void handleMessage(Message msg) {
	                // process incoming messages here
	            	switch(msg.what){
	            	// A what of 0 carries a UserInfo; LoadingTask copies its fields into the
	            	// activity on the UI thread, so a later push can't overwrite them first.
	            	case 0:
	            		UserInfo userinfoObj = (UserInfo)msg.obj;
	            		Log.d("Got Message Topic", userinfoObj.topic);
	            		Log.d("Got Message", "Hurray!! it worked");
	            		mReceivedMessage = true;	            		
	            		// isMessageReceived is the flag LoadingTask's doInBackground waits on, so
	            		// it is set before the task runs.
	            		isMessageReceived = true;
	            		LoadingTask tasks = new LoadingTask();
	            		tasks.userinfoObj = userinfoObj;
	            	    tasks.execute();
	            	}
	            }
	        };
	        Looper.loop();
	    }
	}
	
	/**
	 * Downloads the image at mImageOpenURL, not the URL passed in params, and scales it to a
	 * square whose side is half the screen width. The result is then passed to
	 * updateDiscssionPushMessageOpenWithImage on the UI thread.
	 */
	public class LoadPictureOpen extends AsyncTask<URL, Void, Void> {
        Bitmap scaledBitMap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(URL... params) {
            try {

            	Log.d("mImageOpenURL", mImageOpenURL.toString());
                Bitmap imageBitmap = BitmapFactory
                   .decodeStream(mImageOpenURL.openConnection().getInputStream());
                scaledBitMap = Bitmap.createScaledBitmap(imageBitmap,
                        CalculateWidthThumbnailSize(), CalculateWidthThumbnailSize(),
                        false);
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	updateDiscssionPushMessageOpenWithImage(scaledBitMap);
        	
        }

    }
	
	
	/**
	 * Downloads the image at mImageOpenURL in the same way as LoadPictureOpen, but hands the
	 * scaled bitmap to updateDiscssionWithImage.
	 */
	public class LoadPicture extends AsyncTask<URL, Void, Void> {
        Bitmap scaledBitMap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(URL... params) {
            try {

            	Log.d("mImageOpenURL", mImageOpenURL.toString());
                Bitmap imageBitmap = BitmapFactory
                   .decodeStream(mImageOpenURL.openConnection().getInputStream());
                scaledBitMap = Bitmap.createScaledBitmap(imageBitmap,
                        CalculateWidthThumbnailSize(), CalculateWidthThumbnailSize(),
                        false);
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	updateDiscssionWithImage(scaledBitMap);
        	
        }

    }
	
	@Override
	public void onBackPressed(){
		
		SharedPreferences sharedpreferences = getSharedPreferences(ConstVarDeclarations.MyPREFERENCES, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		if(ConstVarDeclarations.mMathAction.compareTo(mAction) == 0){
			ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_MATH_NEW_MESSAGE_COUNT, ConstVarDeclarations.MATH_NEW_MESSAGE_COUNT);			
		    editor.commit();
		} else if(ConstVarDeclarations.mStructureAction.compareTo(mAction) == 0){
			ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_STRUCT_NEW_MESSAGE_COUNT, ConstVarDeclarations.STRUCT_NEW_MESSAGE_COUNT);
			editor.commit();
		} else if(ConstVarDeclarations.mGeotechAction.compareTo(mAction) == 0){
			ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_GEOTECH_NEW_MESSAGE_COUNT, ConstVarDeclarations.GEOTECH_NEW_MESSAGE_COUNT);
			editor.commit();
		} else if(ConstVarDeclarations.mWaterResourceAction.compareTo(mAction) == 0){
			ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_WATER_NEW_MESSAGE_COUNT, ConstVarDeclarations.WATER_NEW_MESSAGE_COUNT);
			editor.commit();
		} else if(ConstVarDeclarations.mTransportationAction.compareTo(mAction) == 0){
			ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_TRANSPORT_NEW_MESSAGE_COUNT, ConstVarDeclarations.TRANSPORT_NEW_MESSAGE_COUNT);
			editor.commit();
		} else if(ConstVarDeclarations.mEnvironmentAction.compareTo(mAction) == 0){
			ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_ENVIRONMET_NEW_MESSAGE_COUNT, ConstVarDeclarations.ENVIRONMET_NEW_MESSAGE_COUNT);
			editor.commit();
		} else if(ConstVarDeclarations.mSurveyingAction.compareTo(mAction) == 0){
			ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_SURVEY_NEW_MESSAGE_COUNT, ConstVarDeclarations.SURVEY_NEW_MESSAGE_COUNT);
			editor.commit();		
		} else if(ConstVarDeclarations.mGeneratlAptitudeAction.compareTo(mAction) == 0 ){
			ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_APTI_NEW_MESSAGE_COUNT, ConstVarDeclarations.APTI_NEW_MESSAGE_COUNT);
			editor.commit();
		} else if(ConstVarDeclarations.mGeneralTopicAction.compareTo(mAction) == 0){
			ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT = 0;
			editor.putInt(ConstVarDeclarations.STR_GENTOPIC_NEW_MESSAGE_COUNT, ConstVarDeclarations.GENTOPIC_NEW_MESSAGE_COUNT);
			editor.commit();
			
		}
		// Pushes arriving after this go to the unread counts and notifications again.
		mLooperThread = null;
		super.onBackPressed();
	}
  }
