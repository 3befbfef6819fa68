package com.alvetra.youtubeoffline;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.Filter;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search suggestions for the typed text, asked of the service and listed under the column Name.
 */
public class PlacesAutoCompleteAdapter extends SimpleCursorAdapter {

	public PlacesAutoCompleteAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}

	/** Runs on the filter's background thread as the user types. */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "Name" });
		if (constraint == null || constraint.length() == 0)
			return cursor;
		try {
			String xml = utls.DownloadPage("http://suggestqueries.google.com/complete/search?output=toolbar&ds=yt&q="
					+ URLEncoder.encode(constraint.toString(), "UTF-8"));
			Matcher m = Pattern.compile("data=\"(.+?)\"").matcher(xml);
			for (int i = 0; m.find(); i++)
				cursor.addRow(new Object[] { i, m.group(1) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/** The suggestion's text. */
	@Override
	public String getItem(int position) {
		Cursor c = getCursor();
		if (c == null || !c.moveToPosition(position))
			return null;
		return c.getString(c.getColumnIndex("Name"));
	}

	/**
	 * The list's filter: the cursor filter would cast the picked item to a Cursor, but items here
	 * are the suggestions' texts.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				Cursor cursor = runQueryOnBackgroundThread(constraint);
				results.values = cursor;
				results.count = cursor.getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				changeCursor((Cursor) results.values);
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return (CharSequence) resultValue;
			}
		};
	}
}
