/*
 * Downloads one URL into a file under external storage on a background thread. If a partial file
 * is present, it resumes that file with an HTTP Range request. Start tells the listener first and
 * then runs the task. doInBackground streams the body and publishes progress after each 100 KiB or
 * more, then returns a short code that onPostExecute turns into a finish or error callback. A
 * cancelled run ends in onCancelled instead.
 */
package com.alvetra.youtubeoffline;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class Cashingdown extends AsyncTask<Void, Integer, String>
{
	public interface CashingdownListen{
		public void OnStartDownload(Cashingdown task,String Path,VideoCash vd); 
		public void OnCancelledDownload(String Url,String Path,long Downs,VideoCash vd); 
		public void OnUpdateProgress(String Path,long Total,long done,VideoCash vd); 
		public void OnError(String Path,VideoCash vd,String err); 
		public void OnFineshDownload(String Path,VideoCash vd);
	}
		
	private String Url;
	private String Path;	
	private CashingdownListen listen;
	int totalSize,pos;
	ProgressDialog progressBar;
	/**
	 * The listener receives this task before execute queues the background work, so it can keep
	 * the task and cancel it later.
	 */
	public void Start(){
		listen.OnStartDownload(this, Path,vd);
		execute();
	}
	private VideoCash vd;
	private View Listitem;
	private TextView artist;
	private ProgressBar prog;
	/**
	 * downloadedSize counts bytes in the file, including any resumed part; muchDownload counts
	 * bytes since the last progress report; readCount counts reads.
	 */
	int readCount = 0;long muchDownload = 0, downloadedSize;
	Cashingdown(String downloadUrl,String filePath,VideoCash vd,CashingdownListen listener)
	{
		Path = filePath;Url = downloadUrl;
		listen = listener;
		this.vd = vd;
	}
	
	public void doProgress(Long value)
	{
	}
	String Title = "";
	@Override
	protected String doInBackground(Void... params) {
		try
		{
			boolean resume = false;
			File SDCardRoot = Environment.getExternalStorageDirectory();
			
			Title = Path;
			// The target is Setting.PathSaveDir followed by Path, under the external storage root;
			// if its directory does not exist, opening the stream throws and the run returns
			// "refresh".
			File file = new File(SDCardRoot,Setting.PathSaveDir+Path);
			FileOutputStream fileOutput;
			// append to an existing partial file and resume from its end
			if (file.exists()) {
				fileOutput = new FileOutputStream(file,true);
				resume = true;
			}
			else
			{
				fileOutput = new FileOutputStream(file);
			}
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(Url).openConnection();
			urlConnection.setRequestMethod("GET");
			if (resume)
				urlConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
			// Output stays off: with it on, the platform turns the GET into a POST.
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			// A server that ignores the range answers with the whole file, which then replaces the
			// partial one instead of being appended to it.
			if (resume && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				fileOutput.close();
				fileOutput = new FileOutputStream(file);
			}
			
			InputStream inputStream = urlConnection.getInputStream();
			// Example: 300000 bytes on disk and a 206 reply of 700000 bytes give totalSize
			// 1000000, with downloadedSize starting at 300000; after a 200 reply the file has just
			// been truncated, so its length adds 0.
			totalSize =(int)(urlConnection.getContentLength()+file.length());
			downloadedSize = file.length();
			byte[] buffer = new byte[1024 * 1024];
			
			int bufferLength = 0;
			Log.d("read1", inputStream.available()  + ","  );
			// The first report has type 2 and position readCount, before any bytes are read.
			publishProgress(readCount,totalSize,2);
			while ((bufferLength = inputStream.read(buffer)) > 0 )
			{
				if  (isCancelled()){
					// onCancelled reports the stop, once.
					return "";
				}
				Log.d("read", bufferLength  + ","  );
				readCount++;
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				muchDownload += bufferLength;
				// Example: reads of 60000 and then 60000 bytes leave muchDownload at 120000, so
				// blocks is 1, progress is published and the count restarts from 0.
				int blocks = (int)(muchDownload/102400);
				if (blocks > 0)
				{
					publishProgress((int)(downloadedSize),totalSize,1);
					muchDownload = 0;
				}
			}
			//close the output stream when complete //
			fileOutput.close();
			return "Suc";
		}
		catch (final MalformedURLException e)
		{
			Log.d("er", e.toString());
			return "er";
		}
		catch (ConnectException e) {
			Log.d("er", e.toString());
			return "Con";
		}
		catch (UnknownHostException e) {
			Log.d("er", e.toString());
			return "Con";
		}
		catch (IOException e) 
		{
			Log.d("er", e.toString());
			// Out-of-space is matched on the text the exception carries; any other IOException
			// yields "refresh".
			if (e.toString().contains("No space left on device"))
				return "div";
			else
				return "refresh";
		}
	}
	
	
	
	@Override
	protected void onPostExecute(String res ) 
	{
		super.onPreExecute();
		// "Suc" finishes; "div" means out of space; "er", "Con" and "refresh" all fall to the
		// connection message; the code itself is passed to OnError.
		if (res == "Suc")
		{
			listen.OnFineshDownload(Path,vd);
		}
		else if (res == "div")
		{
			Toast.makeText(Setting.actvmain, "No space left on device !",Toast.LENGTH_SHORT).show();
			listen.OnError(Path, vd, res);
		}
		else{
		Toast.makeText(Setting.actvmain, "Check Connection !",Toast.LENGTH_SHORT).show();
		listen.OnError(Path, vd, res);
		}
	}
	@Override
	protected void onPreExecute()
	{
		Log.d("Names", "Started");
	}
	
	@Override
	protected void onCancelled() {
		// AsyncTask calls this on the main thread instead of onPostExecute once the task is
		// cancelled; downloadedSize tells the listener how far the file got.
		listen.OnCancelledDownload(Url,Path,downloadedSize,vd);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only position and total reach the listener; the third value (2 for the first report, 1
		// afterwards) is dropped here.
		Integer pos = values[0];
		Integer total = values[1];
	
		listen.OnUpdateProgress(Path, total, pos, vd);
			
		
	}
	}
