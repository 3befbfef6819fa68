/*
 * Backs a ListView of cached video downloads and drives each download from URL lookup to finished
 * file. Rows are loaded from CashingDataSource and reloaded after adds and deletes; each row's
 * state string and its "total;done" byte text decide how getView draws it. Adding a video starts
 * URL generation through CashingVedio, and the CashingListen callback OnPostExcetionLoop then
 * starts a Cashingdown transfer whose callbacks save progress and state to the database and redraw
 * visible rows. Running transfers are kept in helper by video id, so pause, delete and clear can
 * cancel them.
 */
package com.alvetra.youtubeoffline;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Prinevik.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdabterCashing extends BaseAdapter implements CashingVedio.CashingListen,Cashingdown.CashingdownListen, View.OnClickListener {

	 
    private Activity activity;
    private ArrayList<VideoCash> data;
    
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    CashingDataSource database;
    private ListView list;
    private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Stays false until the first progress report or click. While it is false, getView shows
	 * unfinished rows that are not Complete as Paused, so transfers left from an earlier run
	 * appear paused rather than running.
	 */
	boolean first = false;
    /**
     * Maps a video's id, cast to int, to its Cashingdown; filled in OnStartDownload and read to
     * cancel transfers. Entries are never removed here, so a lookup may return a task that has
     * already ended.
     */
    public HashMap<Integer,Object>helper = new HashMap<Integer, Object>();
    MemoryCache memoryCache=new MemoryCache();

    public AdabterCashing(Activity act) {
        
    	data=new ArrayList<VideoCash>();
    	activity = act;
        inflater = (LayoutInflater)activity.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		// The source is opened once here, and every later method uses it without reopening.
  		database = new CashingDataSource(activity.getApplicationContext());
  		database.open();
  	    
  		 
        data = database.getAllVedio() ;
 
  	      imageLoader=new ImageLoader(activity.getApplicationContext());
  	    
  	      notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
  	    

    }
    /**
     * OnUpdateProgress reads this list's visible range whenever Setting.Show is true, so it must
     * be set before any progress report arrives.
     */
    public void SetList(ListView list){
    	
    	this.list=list;
    }
    void StartNotifiction(){
        Intent notificationIntent = new Intent();
    PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
              notificationIntent, 0);
    int icon = R.drawable.notifiction;        // icon from resources
    CharSequence tickerText = "Cashing Start In Cash Manegar ...";              // ticker-text
    long when = System.currentTimeMillis();    
    notification = new Notification(icon, tickerText, when);
    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
    	    notification.contentIntent = contentIntent;
          // A fixed id means each new download start replaces the one notification rather than
          // adding another.
          int notificationId = 1;
          notificationManager.notify(notificationId, notification);
    }
    /**
     * pos is an index into data as last drawn. A running transfer is cancelled before its file
     * under Setting.PathSaveDir is deleted. The reload afterwards shifts the positions of later
     * rows.
     */
    public void DeleteVedio(int pos) {
    	VideoCash vd = data.get(pos);
		if("Playing".equals(vd.getState())){
	    	Cashingdown c=(Cashingdown)helper.get((int)vd.getId());
	    	if(c!=null)c.cancel(true);
	    	
	}File file = new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir+vd.getPath());	    	
			
		file.delete();
	    	
	    	
	    	database.deleteVedio(vd);
	    	data = database.getAllVedio();
	    	this.notifyDataSetChanged();
	    	
		
	}
	public void AddVedioCashing(String IdVedio,String Name) {
			 
		// The record is saved before any work starts; its last argument is progress text in the
		// total;done form that datafile parses, with both parts zero.
		database.createVideoCash(Name, String.valueOf( Name.hashCode()),"", "Playing", IdVedio, "0;0" );
		// This assumes getAllVedio returns the new record last; its pos is set so that callbacks
		// can find it in data.
		data = database.getAllVedio() ;
		data.get(data.size()-1).setpos(data.size()-1);
		VideoCash vedio= data.get(data.size()-1);
		vedio.setState("Playing");
		database.UpdateVedio(vedio);
		// Only the URL lookup starts here; the transfer itself is started in OnPostExcetionLoop.
		CashingVedio v=new CashingVedio(activity, vedio.getVideoId(), null, null, null,vedio ,this);
      	v.GenreteVedioUrls();
			if(Setting.Show)this.notifyDataSetChanged();
			
	}

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the record; callers that need the VideoCash use getvedio.
     */
    public Object getItem(int position) {
        return position;
    }
public VideoCash getvedio(final int position){
	
	return data.get(position);
}
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.listdownload, null);
         
        TextView title = (TextView)vi.findViewById(R.id.title); // title
        TextView artist = (TextView)vi.findViewById(R.id.textView1); // artist name
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
        ImageView clc=(ImageView)vi.findViewById(R.id.Img_clic);
        Button del=(Button)vi.findViewById(R.id.Delete);
        ProgressBar prog= (ProgressBar) vi.findViewById(R.id.progressBar1);
        
        // Each drawn row refreshes its record's pos to the current index, which the callbacks use
        // to index data after reloads.
        data.get(position).setpos(position);
        final VideoCash  vedio= data.get(position);
        // Before the first progress report or click, a record with fewer bytes done than its total
        // is shown as Paused unless it is Complete. The change is made in memory only and is not
        // written to the database.
        if(!first){
        	// datafile needs the text to contain a ';'; without one the split leaves no second
        	// part and the constructor throws.
        	datafile dm=new datafile(vedio.getData());
        	if(dm.getsize()>dm.getsizeDownloded()){
        		if("Complete".equals(vedio.getState())){}
        		else {
 					vedio.setState("Paused");
					data.get(vedio.getpos()).setState(vedio.getState());
				}
        	}
        }
        
        if(Setting.ShowDelCash){
        	del.setVisibility(View.VISIBLE);
        	del.setTag(vedio);
        	del.setOnClickListener(this);
        }else del.setVisibility(View.GONE);
	       // Only four state strings are drawn. Complete hides the progress bar and the play/pause
	       // control.
	       if("Complete".equals(vedio.getState())){
        	imageLoader.DisplayImage(utls.GetImageLocation("http://www.youtube.com/watch?v="+vedio.getVideoId()),thumb_image );
        	
			title.setText(vedio.getName());
			artist.setText("Complete");
			prog.setVisibility(View.GONE);
			clc.setVisibility(View.GONE);
			

        }else if("Paused".equals(vedio.getState())){
        	prog.setVisibility(View.VISIBLE);
        	clc.setVisibility(View.VISIBLE);
        	imageLoader.DisplayImage(utls.GetImageLocation("http://www.youtube.com/watch?v="+vedio.getVideoId()),thumb_image );
			// A paused row shows the play icon, and a click on it resumes the transfer in onClick.
			clc.setBackgroundResource(R.drawable.playcash);
			clc.setTag(vedio);
			clc.setOnClickListener(this);
        	
			datafile d=new datafile(vedio.getData());;
	            title.setText(vedio.getName());
	        	// Bytes become KB, and the text shows percent and MB. For example, 3145728 of
	        	// 1572864 gives "50% - 1.50/3.00MB". If totalKb is 0 and doneKb is 0, the float division
	        	// gives NaN and the cast yields 0%.
	        	int totalKb=(int) d.getsize() / 1024;
	    		int doneKb=(int) d.getsizeDownloded() / 1024;
			    artist.setText((int)(((float)doneKb / (float)totalKb) * 100) + "%" + " - " + String.format("%.02f", (doneKb/1024.0f )) + "/"
						+ String.format("%.02f", (totalKb/1024.0f)) + "MB");
			  
			  prog.setMax(totalKb);
			  prog.setProgress(doneKb);
			   
        }else if("Playing".equals(vedio.getState())){
        	prog.setVisibility(View.VISIBLE);
        	clc.setVisibility(View.VISIBLE);
    		imageLoader.DisplayImage(utls.GetImageLocation("http://www.youtube.com/watch?v="+vedio.getVideoId()),thumb_image );

        	datafile d=new datafile(vedio.getData());
            title.setText(vedio.getName());
            int totalKb=(int) d.getsize() / 1024;
			int doneKb=(int) d.getsizeDownloded() / 1024;
		    artist.setText((int)(((float)doneKb / (float)totalKb) * 100) + "%" + " - " + String.format("%.02f", (doneKb/1024.0f )) + "/"
					+ String.format("%.02f", (totalKb/1024.0f)) + "MB");
 
			  prog.setMax(totalKb);
			  prog.setProgress(doneKb);
			  
				// A playing row shows the pause icon, and a click on it cancels the transfer in
				// onClick.
				clc.setBackgroundResource(R.drawable.pausecash);
				clc.setTag(vedio);
				clc.setOnClickListener(this);
        			
        			
        }
	       else if("Start".equals(vedio.getState())){
       		 imageLoader.DisplayImage(utls.GetImageLocation("http://www.youtube.com/watch?v="+vedio.getVideoId()),thumb_image );

        	datafile d=new datafile(vedio.getData());
            title.setText(vedio.getName());
            artist.setText("Starting");

        }
 
       
        return vi;
    }

 
	@Override
	public void notifyDataSetChanged(){
    	 super.notifyDataSetChanged();
    
    }
	
	
	

@Override
public void OnStartGenrateLoop() {

}
@Override
public void OnStartExcetionLoop(AsyncTask task) {

}

@Override
public void OnPostExcetionLoop(List<YoutubeItem> urls, final View vi,final ProgressBar prog,final TextView artist,final VideoCash vd,int valid) {
	 
	// valid is the index of the chosen entry in urls. Its DownloadUrl is kept on the record so
	// that a resume in onClick can reuse it.
	vd.setUrl(urls.get(valid).DownloadUrl );
	data.get(vd.getpos()).setUrl(vd.getUrl() );
	// The total is stored in bytes, as the progress reports store it.
	vd.setData(setdata(urls.get(valid).VedioSize, 0)  );
	vd.setState("Playing");
	database.UpdateVedio(vd);
	data.get(vd.getpos()).setData(vd.getData() );
	data.get(vd.getpos()).setState(vd.getState() );
		// Cashingdown is given this adapter as its CashingdownListen, along with the record and
		// its path.
		Cashingdown c=new Cashingdown(urls.get(valid).DownloadUrl,vd.getPath(),vd,this);
		c.Start();
     this.notifyDataSetChanged();
		
}
/**
 * Builds the total;done text that datafile splits; for example, 3145728 and 0 give "3145728;0".
 */
String setdata(long total,long much){
	return String.valueOf(total)+";"+String.valueOf(much);
}
@Override
public void OnFineshGenrate(List<YoutubeItem> urls) {

}


public void OnSucssesGenrate(List<YoutubeItem> urls) {

}
@Override
public void OnStartDownload(Cashingdown handel, String Path,VideoCash vd) {
	// Registering the handle here is what lets DeleteVedio, onClick and clear cancel this
	// transfer.
	helper.put((int)vd.getId(), handel);
	StartNotifiction();
    // The badge shows the incomplete count padded to two digits: 7 becomes "07", and 12 stays
    // "12".
    MainActivity.buble.setText((database.getCountIncomplete()<10 ? "0" : "")+ String.valueOf(database.getCountIncomplete()));

}
@Override
public void OnCancelledDownload(String url, String Path,long muchDownload,VideoCash vd) {
	
}
@Override
public void OnUpdateProgress(String Path, long totalsize, long downloaded,	VideoCash vd) {
	// Every report is written to the database, so the stored done count follows the transfer and
	// survives a pause.
	vd.setData(setdata(totalsize, downloaded));
	vd.setState("Playing");
		database.UpdateVedio(vd);
		data.get(vd.getpos()).setData(vd.getData() );
		data.get(vd.getpos()).setState(vd.getState() );
	 
if(Setting.Show){Log.d("pos", String.valueOf(vd.getpos())+","+String.valueOf(list.getFirstVisiblePosition())+","+String.valueOf(list.getLastVisiblePosition()));
     	// Only a report for a row inside the visible range redraws the list. first is set so that
     	// getView stops forcing unfinished rows to Paused.
     	if(vd.getpos()>=list.getFirstVisiblePosition() && vd.getpos()<=list.getLastVisiblePosition()){
    		first=true;
    		this.notifyDataSetChanged();}
}
	
}
@Override
public void OnFineshDownload(String Path,VideoCash vd) {
	vd.setState("Complete");
	database.UpdateVedio(vd);
	data.get(vd.getpos()).setState(vd.getState() );
	if(Setting.Show) this.notifyDataSetChanged();

}



@Override
public void onClick(View v) {
	// Any click ends the startup display in which getView shows unfinished rows as Paused.
	first = true;
switch (v.getId()) {
case R.id.Delete:
	VideoCash vd = (VideoCash) v.getTag();
	DeleteVedio(vd.getpos());
    break;
case R.id.Img_clic:
		vd = (VideoCash) v.getTag();
		// A playing row is cancelled and saved as Paused. Any other state is resumed with a new
		// Cashingdown built from the stored URL and path, whose handle replaces the old one in
		// helper when OnStartDownload is called.
		if("Playing".equals(vd.getState())){
	    	Cashingdown c=(Cashingdown)helper.get((int)vd.getId());
	    	if(c!=null)c.cancel(true);
	    	    vd.setState("Paused");
	            	database.UpdateVedio(vd);
	    	data.get(vd.getpos()).setState(vd.getState() );
	    	this.notifyDataSetChanged();
}else{ vd.setState("Playing");
				database.UpdateVedio(vd);
data.get(vd.getpos()).setState(vd.getState() );
	    	this.notifyDataSetChanged();

	
		Cashingdown c=new Cashingdown(vd.getUrl(),vd.getPath(),vd,this);
		c.Start();

}
	
	break;
default:
	break;
}
}



	/**
	 * Parses the total;done text into two longs. Long.valueOf throws NumberFormatException if
	 * either part is not a number.
	 */
	class datafile{
		String totalsize = "0";
        String muchdownload = "0";
   	 String[] data;
   	datafile(String _data){
   		data =_data.split(";");
   		totalsize=data[0];
        muchdownload=data[1];
   	}
   	long getsize(){
   		
   		return Long.valueOf(totalsize);
   	}
   	long getsizeDownloded(){
   		return Long.valueOf(muchdownload);
   	}
     }
	@Override
	public void OnError(final String Path, final VideoCash vd, String reason) {

		// For the refresh reason, the record is marked with the refresh extra and URL generation
		// runs again for it, as in AddVedioCashing.
		if (reason == "refresh") {
			try {
				vd.setExtra("refresh");
				
				CashingVedio v = new CashingVedio(activity, vd.getVideoId(), null, null, null,vd, this);
		      	v.GenreteVedioUrls();
			} catch (Exception e) {
				Log.d("er", e.toString());
				// Only connection and unknown-host failures, matched by the start of the
				// exception's text, show a toast; other failures are only logged.
				if (e.toString().startsWith("java.net.ConnectException") || e.toString().startsWith("java.net.UnknownHostException:")) {
					Toast.makeText(Setting.actvmain,
									"Check Connection !", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}
	@Override
	public void OnErrorExcetionLoop(AsyncTask task, VideoCash vd, String msg) {
		
		// The toast uses Setting.actvmain rather than this adapter's activity.
		Toast.makeText(Setting.actvmain,
				msg, Toast.LENGTH_SHORT).show();

		
	}

	 
	public void clear(){
		 
		 
			File cacheDir=  new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir );
	    File[] files=cacheDir.listFiles();
	    // Nothing is done when the directory cannot be listed, for example when it does not exist,
	    // so the database rows are then left as they are.
	    if(files!=null){
	        // Running downloads stop first, so none reports on a row that is gone.
	        for(Object c:helper.values())
	            ((Cashingdown)c).cancel(true);
	        for(File f:files)
	            f.delete();
	        	database.deleteAllVedio();
	        	data = database.getAllVedio();
	        	Toast.makeText(activity, "All Video Are Deleted .", Toast.LENGTH_SHORT).show();
	        this.notifyDataSetChanged();
	         
	            MainActivity.buble.setText((database.getCountIncomplete()<10 ? "0" : "")+ String.valueOf(database.getCountIncomplete()));
	    }
 
	}

 
}
