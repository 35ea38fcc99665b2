/*
 * Turns a list of message objects into chat rows for a list view. `getView` reuses a recycled row
 * or inflates `message_row`. It writes the sender, time and text as HTML, then chooses alignment
 * and background from the message type. It shows the message's picture through Picasso, or hides
 * the image view. The list is held by reference and not copied, so the owner's changes to it
 * appear the next time rows are drawn.
 */
package the.samobapps.android.civilgatediscussroom;

import android.content.res.Resources;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One row a message: sent ones right-aligned on the lighter background, received ones
 * left-aligned, with the message's picture where it has one.
 */
public class CustomAdapter extends BaseAdapter {
	/**
	 * Serves as the source of the layout inflater and as the context passed to Picasso.
	 */
	private final Discuss activity;
	private final ArrayList<MessageObject> data;

	public CustomAdapter(Discuss activity, ArrayList<MessageObject> data, Resources res) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever a message is inserted before another.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row that the list view passes back is reused, so every field set below must be set on
		// both branches, or the row keeps another message's look.
		if (row == null) {
			// Passing `false` for attach-to-root leaves adding the row to the list view, while the
			// parent still supplies layout params.
			row = activity.getLayoutInflater().inflate(R.layout.message_row, parent, false);
		}
		MessageObject message = data.get(position);
		LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.rowLayout);
		TextView textView = (TextView) row.findViewById(R.id.rowText);
		ImageView imageView = (ImageView) row.findViewById(R.id.rowImage);

		// `Html.fromHtml` turns each `<br>` into a line break, so a row reads as name, time and
		// message on three lines, e.g. "Me\n<time>\nfirst".
		textView.setText(Html.fromHtml("<b><i>" + message.getUserName() + "</b>"
				+ "<br>" + message.getDateTime() + "</i><br>" + message.getMessage()));
		// Any type other than `MSG_TYPE_SEND` is drawn as received: left-aligned on the darker
		// blue.
		if (message.getMessageType() == ConstVarDeclarations.MSG_TYPE_SEND) {
			rowLayout.setGravity(Gravity.RIGHT);
			rowLayout.setBackgroundColor(0xFFEFFBFB);
			textView.setGravity(Gravity.RIGHT);
		} else {
			rowLayout.setGravity(Gravity.LEFT);
			rowLayout.setBackgroundColor(0xFFCEECF5);
			textView.setGravity(Gravity.LEFT);
		}
		// A message without an image URI counts as having no picture.
		if (message.getImageUri() != null) {
			imageView.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(message.getImageUri().toString()).into(imageView);
		} else {
			// A recycled row may still have a load pending for its previous message's picture.
			// Cancelling it before hiding the view keeps that picture from landing in this row
			// later.
			Picasso.with(activity).cancelRequest(imageView);
			imageView.setVisibility(View.GONE);
		}
		return row;
	}
}
