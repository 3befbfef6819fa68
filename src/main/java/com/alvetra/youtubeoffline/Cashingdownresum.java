package com.alvetra.youtubeoffline;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads Url to Path under the external storage root, always starting from zero and overwriting
 * any existing file; callbacks carry the list row's views.
 */
public class Cashingdownresum extends AsyncTask<String, Integer, String>
{
	public interface CashingdownListen{
		public void OnStartDownload(Cashingdownresum task,String Path,View Item,ProgressBar prog,TextView artist,VideoCash vd); 
		public void OnCancelledDownload(String Url,String Path,long Downs, View Item,ProgressBar prog,TextView artist,VideoCash vd); 
		public void OnUpdateProgress(String Path,long Total,long done, View Item,ProgressBar prog,TextView artist,VideoCash vd); 
		public void OnFineshDownload(String Path, View Item,VideoCash vd); 
	}
		
	private String Url;
	private String Path;	
	private CashingdownListen listen;
	int totalSize,pos;
	ProgressDialog progressBar;
	public void Start(){
		listen.OnStartDownload(this, Path, Listitem, prog, artist,vd);
		// The string argument is not read by doInBackground.
		execute("");
	}
	private VideoCash vd;
	private View Listitem;
	private TextView artist;
	private ProgressBar prog;
	int readCount = 0;long muchDownload = 0;
	Cashingdownresum(String downloadUrl,String filePath,View Listitem,VideoCash vd,ProgressBar prog,TextView artist,CashingdownListen listener)
	{
		Path = filePath;Url = downloadUrl;
		listen = listener;
		this.vd = vd;
		this.Listitem = Listitem;
		this.artist = artist;
		this.prog = prog;
	}
	
	public void doProgress(Long value)
	{
	}
	String Title = "";
	@Override
	protected String doInBackground(String... params) 
	{
		try
		{
			//create the new connection //
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(Url).openConnection();
			urlConnection.setRequestMethod("GET");
			// The connection is made before the file is opened, so a connect failure leaves any
			// existing file untouched. Output stays off, as it would turn the GET into a POST.
			urlConnection.setDoOutput(false);
			
			//connect
			urlConnection.connect();
			//set the path where we want to save the file //
			File SDCardRoot = Environment.getExternalStorageDirectory();
			//create a new file, to save the downloaded file //
			
			Title = Path;
			// Unlike Cashingdown, Path is not prefixed with Setting.PathSaveDir.
			File file = new File(SDCardRoot,Path);
			
			// No append flag, so an existing file is truncated.
			FileOutputStream fileOutput = new FileOutputStream(file);
			//Stream used for reading the data from the internet //
			InputStream inputStream = urlConnection.getInputStream();
			//this is the total size of the file which we are downloading //
			totalSize = urlConnection.getContentLength();
			//variable to store total downloaded bytes //
			long downloadedSize = 0;
			//create a buffer... //
			byte[] buffer = new byte[1024 * 1024];
			int bufferLength;
			Log.d("read1", inputStream.available()  + ","  );
			publishProgress(readCount,totalSize,2);
			int steps = 0;
			//now, read through the input buffer and write the contents to the file //
			while ( (bufferLength = inputStream.read(buffer)) > 0 )
			{
				//add the data in the buffer to the file //
				
				Log.d("read", bufferLength  + ","  );
				readCount++;
				fileOutput.write(buffer, 0, bufferLength);
				//add up the size so we know how much is downloaded //
				downloadedSize += bufferLength;
				// muchDownload mirrors the running total, so onCancelled reports all bytes
				// written.
				muchDownload = downloadedSize;
				//report the progress //
				steps += (int)(downloadedSize/102400);
				if (steps > 0)
				{
				publishProgress( (int)(downloadedSize),totalSize,1);
				steps =0;
				}
			}
			
			
			//close the output stream when complete //
			fileOutput.close();
			return "Suc";
			
			
			
		}
		catch (final MalformedURLException e)
		{
			
			Log.d("er", e.toString());
			
		}
		catch (final IOException e)
		{
			
			// Errors are logged and return "", which onPostExecute reports as a stopped download.
			Log.d("er", e.toString());
			
		}
		
		return "";
		
		
	}
	
	
	
	@Override
	protected void onPostExecute(String result) 
	{
		
		if (result == "Suc")
			listen.OnFineshDownload(Path,Listitem,vd);
		else
			listen.OnCancelledDownload(Url,Path,muchDownload,Listitem,prog,artist,vd);
	}
	@Override
	protected void onPreExecute()
	{
		Log.d("Names", "Started");
	}
	
	@Override
	protected void onCancelled() {
		listen.OnCancelledDownload(Url,Path,muchDownload,Listitem,prog,artist,vd);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Values are ordered position, total, type; type is not passed on.
		Integer pos = values[0];
		Integer total = values[1];
	
		listen.OnUpdateProgress(Path, total, pos,Listitem,prog,artist,vd);
			
		
	}
	}
