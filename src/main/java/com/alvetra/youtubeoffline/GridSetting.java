/*
 * Builds a settings screen from two UITableView lists: tableView2 holds a checkable "Play
 * Animation" row, and tableView holds action rows. createList fills both, commits them, then
 * restores the saved check state from the activity's private preferences. Both click listeners act
 * through the static Setting.actvmain activity, and the cache action also clears the shared
 * Setting.mAdapter.
 */
package com.alvetra.youtubeoffline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.SherlockFragment;

import java.util.HashMap;

public class GridSetting extends SherlockFragment{
	/**
	 * Action list served by CustomClickListener; tableView2 is the checkable list served by
	 * CustomClickListener2.
	 */
	private UITableView tableView;
	private UIButton mButton2;
	private UIButton mButton1;
	UITableView tableView2;
	

	public GridSetting() {
	}

	public static GridSetting newInstance() {
		return new GridSetting();

	}
	/**
	 * Takes the same arguments as the grid fragments' factories but ignores all of them and
	 * returns a plain instance.
	 */
	public static GridSetting newInstance(String url, String type,
			HashMap<String, String> sourceItem, FragmentManager fr, String title,
			int frame) {
		return new GridSetting();

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.setting, null);
		
		createList(vi);
		return vi;
	}


	private void createList(View v) {
	
		
		// The checkable list is set up first; both lists are committed together after all rows are
		// added.
		tableView2 = (UITableView) v.findViewById(R.id.tableView2);

		CustomClickListener2 listener2 = new CustomClickListener2();
		tableView2.setClickListener(listener2);

		/* Create the standard items for the table using the default layout */
		tableView2.addBasicItem("Play Animation");
		tableView = (UITableView) v.findViewById(R.id.tableView);

		CustomClickListener listener = new CustomClickListener();
		tableView.setClickListener(listener);

		tableView.addBasicItem(new BasicItem("Clear Histroy", "",true));
		
		tableView.addBasicItem(new BasicItem("Clear Cash", "",true));
		tableView.addBasicItem(new BasicItem("Facebook Page", "Follow Us on Page to more App",true));
		tableView.addBasicItem(new BasicItem("Write Review", "Rate this App",true));
		tableView.addBasicItem(new BasicItem("      V 1.0", "",false));

		/* commit() shows the items added to the table */
		tableView2.commit();
		tableView.commit();
		// Only a stored "1" under "Anim" checks row 0; a missing key reads as "0" and leaves it
		// unchecked.
		if ("1".equals(Setting.actvmain.getPreferences(Context.MODE_PRIVATE).getString("Anim", "0")))
			tableView2.setCheked(0, 1);
	}

	/**
	 * Action rows: index 0 clears the watch history, index 1 deletes the offline videos once
	 * confirmed, index 2 opens a web page, and index 3 opens the store listing for this app's own
	 * package through a market: URI. All launches go through Setting.actvmain.
	 */
	private class CustomClickListener implements UITableView.ClickListener {

		public void onClick(int index) {

			Log.d("num", "" + index);
			switch (index) {
			case 0:
				// DeleteHistory runs on a background thread, and onPostExecute shows the toast on
				// the main thread: true gives "History Deleted", false gives "Check Connection !".
				new AsyncTask<Void, Void, Boolean>() {
					protected Boolean doInBackground(Void... params) {
						return utls.DeleteHistory("", "");
					}

					protected void onPostExecute(Boolean done) {
						Toast.makeText(Setting.actvmain, done ? "History Deleted" : "Check Connection !", Toast.LENGTH_SHORT).show();
					}
				}.execute();
				break;
			case 1:
				// The cache is cleared only on "Yes"; "No" just dismisses the dialog.
				new AlertDialog.Builder(Setting.actvmain).setMessage("Are you sure Delete All Cashing?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Setting.mAdapter.clear();
							}
						}).setNegativeButton("No", null).show();
				break;
			case 2:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://pages.example/company-page"));
				Setting.actvmain.startActivity(browserIntent);

				break;
			case 3:
				Uri marketUri = Uri.parse("market://details?id="
						+ Setting.actvmain.getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				Setting.actvmain.startActivity(marketIntent);	
				
				
				break;

			default:
				break;
			}

		}

	}
	
	/**
	 * The row's check state is updated first, and the switch then reads it back with
	 * GetCheckedItem, so the stored value follows that update.
	 */
	private class CustomClickListener2 implements UITableView.ClickListener {

		public void onClick(int index) {

			Log.d("num", "" + index);

			tableView2.setCheked(index, 1);
			switch (index) {
			case 0:

				// Saved in the activity's private preferences under "Anim"; Setting.PlayAnimation
				// takes the same state.
				Setting.actvmain.getPreferences(Context.MODE_PRIVATE).edit()
						.putString("Anim", tableView2.GetCheckedItem(index)?"1":"0").commit();
				Setting.PlayAnimation = tableView2.GetCheckedItem(index);
				break;
			case 1:
				// Row 1 stores its state the same way under the key "Auto", as "1" or "0".
				Setting.actvmain.getPreferences(Context.MODE_PRIVATE).edit()
				.putString("Auto", tableView2.GetCheckedItem(index)?"1":"0").commit();
				break;

			default:
				break;
			}

		}

	}

}
