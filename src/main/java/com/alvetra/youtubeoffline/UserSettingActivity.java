/*
 * Settings screen whose four clickable preferences open an external page, open this package's
 * store listing, delete history on a background task, or ask before clearing the shared cache
 * adapter. The activity serves both as the preference click listener and as the confirm dialog's
 * button listener. Its onClick therefore only receives that dialog's buttons.
 */
package com.alvetra.youtubeoffline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.Prinevik.player.R;

public class UserSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// findPreference returns null for a key missing from R.xml.settings, so each of these keys
		// must exist there.
		findPreference("Face").setOnPreferenceClickListener(this);	// Click On Facebook
		findPreference("Write").setOnPreferenceClickListener(this);
		findPreference("ClearH").setOnPreferenceClickListener(this);
		findPreference("ClearC").setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference pr) {
		if (pr.getKey().equals("Face")) {	// After Click On Face

			String url = "https://social.example/pages/app-publisher";
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(url));
			startActivity(browserIntent);
		} else if (pr.getKey().equals("Write"))
		{
			Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
			startActivity(marketIntent);
		}
		else if (pr.getKey().equals("ClearH"))
		{
			new Operation().execute("");
		}
		else
		{
			// Any key not matched above, which here means ClearC, reaches this confirm dialog.
			new AlertDialog.Builder(this)
            .setMessage("Are you sure Delete All Cashing?")
            .setPositiveButton("Yes", this)
            .setNegativeButton("No", this)
            .show();
		}
		// Returning false leaves the preference's own click handling in place.
		return false;
	}

	/**
	 * Deletes history off the UI thread, then tells whether the service did it.
	 */
	private class Operation extends AsyncTask<String , Void , Boolean>
	{

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a worker thread; a false result is shown in onPostExecute as a connection
			// problem.
			return utls.DeleteHistory("", "");
		}
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
		  @Override
		  protected void onPostExecute(Boolean deleted ) {
				Toast.makeText(UserSettingActivity.this, deleted ? "History Deleted" : "Check Connection !", Toast.LENGTH_SHORT).show();
		  } 
	}


	@Override
	public void onClick(DialogInterface dialog, int button) {
        switch (button) {
        case DialogInterface.BUTTON_POSITIVE:      	
        	// Yes clears the adapter held in Setting, which must already be set; the dialog closes
        	// itself after either button.
        	Setting.mAdapter.clear();
            break;

        case DialogInterface.BUTTON_NEGATIVE:           
        	dialog.dismiss();
            break;
        }
		
	}
}
