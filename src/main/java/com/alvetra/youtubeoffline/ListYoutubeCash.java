/*
 * A list screen for videos kept on the device, driven by the shared adapter in Setting rather than
 * by its own items. A tap opens the saved file in an external video player. A long press asks for
 * confirmation, and the dialog callback deletes the row through the same adapter. The loader
 * callbacks create a LoaderFaveroit from a bundle URL but leave the list untouched when data
 * arrives.
 */
package com.alvetra.youtubeoffline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListYoutubeCash extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,
		AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener {
	private FragmentManager fr;
	private String type;
	private String title;
	ArrayList<VideoCash> items = new ArrayList<VideoCash>();
	private String url;
	private ListView list;
	private String url_temp;
	int st = 1;
	private HashMap<String, String> sourceItem;
	private int frame;
	private boolean loading;
	private int postion;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Setting.mAdapter is shared static state: it is pointed at this fragment's ListView
		// before being installed as its adapter, and Setting.Show is set to true alongside it.
		Setting.mAdapter.SetList(getListView());
		Setting.Show = true;
		setListAdapter(Setting.mAdapter);

		getListView().setOnItemLongClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * Resets the page counter st to 1 and clears the loading flag.
	 */
	void StartLoading(String url) {
		st = 1;
		loading = false;

	}
	void RestartLoading() {

	}

	@Override
	public Loader<List<HashMap<String, String>>> onCreateLoader(int id,
			Bundle bundle) {

		// The bundle must carry a url entry; the other LoaderFaveroit arguments are an empty
		// string and null.
		return new LoaderFaveroit(getActivity(), bundle.getString("url"), "",
				null);
	}

	@Override
	public void onLoadFinished(
			Loader<List<HashMap<String, String>>> loader,
			List<HashMap<String, String>> data) {
	}

	@Override
	public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {


		VideoCash video=Setting.mAdapter.getvedio(position);
		Intent intent = new Intent(Intent.ACTION_VIEW);	
		// The file path is the external storage root joined with Setting.PathSaveDir plus the
		// video's relative path, and the intent asks any app that handles video/3gpp to play it.
		File file = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir+video.getPath());
		Uri data = Uri.fromFile(file);
		intent.setDataAndType(data, "video/3gpp");
		getActivity().startActivity(intent);
		

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public static Fragment newInstance() {
		return new ListYoutubeCash();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is kept in a field because the dialog callback receives only the button, not the
		// row. The press is consumed, so it does not also play the video.
		postion=position;
		new AlertDialog.Builder(getActivity())
		.setMessage(
		"Are you sure Delete Cashing?")
		.setPositiveButton("Yes", this)
		.setNegativeButton("No", this).show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			// Deletes the row saved by the long press; No dismisses the dialog, and a neutral
			// press does nothing.
			Setting.mAdapter.DeleteVedio(postion);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			
			break;
		}
		
	}
}
