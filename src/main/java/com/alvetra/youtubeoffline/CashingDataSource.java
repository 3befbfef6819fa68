/*
 * Stores cached-video records in the SQLite table "Catching" through MySQLiteHelper, and maps each
 * row to a VideoCash object. open must be called before any read or write, because it assigns
 * database, and close shuts the helper. Every query lists columns in allColumns order, which
 * cursorToVedioCash reads by index.
 */
package com.alvetra.youtubeoffline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CashingDataSource {

	  // Database fields
	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  /**
	   * The order here must match the indexes 0 to 6 used in cursorToVedioCash.
	   */
	  private String[] allColumns = { "_id",
	      "name", "path","url","state","v_id","data" };

	  public CashingDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  public VideoCash createVideoCash(String Name,String Path,String Url,String State,String VideoId,String data) {
	    ContentValues values = new ContentValues();
	    values.put("name", Name);
	    values.put("path", Path);
	    values.put("url", Url);
	    values.put("state", State);
	    values.put("v_id", VideoId);
	    values.put("data", data);
	    
	    // insert returns the new row id, or -1 on error, which matches no row. The row is read
	    // back so the returned object carries its stored _id.
	    long insertId = database.insert("Catching", null,values);
	    Cursor cursor = database.query("Catching",
	        allColumns, "_id = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    VideoCash newVideo = cursorToVedioCash(cursor);
	    cursor.close();
	    return newVideo;
	  }

	  public void deleteVedio(VideoCash video) {
	    long id = video.getId();
	    System.out.println("Comment deleted with id: " + id);
	    // Only the id of the object is used, so its other fields do not affect which row is
	    // deleted.
	    database.delete("Catching", "_id = " + id, null);
	  }

	  public void deleteAllVedio() {
		    // A null where clause deletes every row in the table.
		    database.delete("Catching", null,null);
		  }
	  
	  /**
	   * Overwrites all six non-id columns of the row whose _id matches the object. If no row has
	   * that id, nothing changes.
	   */
	  public void UpdateVedio(VideoCash video) {
	    long id = video.getId();
	    ContentValues values = new ContentValues();
	    values.put("name", video.getName());
	    values.put("path", video.getPath());
	    values.put("url", video.getUrl());
	    values.put("state", video.getState());
	    values.put("v_id", video.getVideoId());
	    values.put("data", video.getData());
	    System.out.println("Comment Update with id: " + id);
	    database.update("Catching",values, "_id = " + id,null);
	  }
	  
	  public ArrayList<VideoCash> getAllVedio() {
	    ArrayList<VideoCash> videos = new ArrayList<VideoCash>();

	    Cursor cursor = database.query("Catching",
	        allColumns, null, null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      VideoCash video = cursorToVedioCash(cursor);
	      videos.add(video);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return videos;
	  }
	  
	  /**
	   * Counts rows whose state is not 'Complete'. Under SQL comparison rules, rows with a NULL
	   * state are not counted either.
	   */
	  public int getCountIncomplete()
	  {
		    Cursor cursor = database.query("Catching",
		        allColumns, "state != 'Complete'", null, null, null, null);

		    cursor.moveToFirst();
		    int count = cursor.getCount();
		    cursor.close();
		    return count;
	  }

	  /**
	   * Reads the row the cursor currently points at, so the caller must position the cursor
	   * first.
	   */
	  private VideoCash cursorToVedioCash(Cursor cursor) {
		  VideoCash video = new VideoCash();
	    video.setId(cursor.getLong(0));
	    video.setName(cursor.getString(1));
	    video.setPath(cursor.getString(2));
	    video.setUrl(cursor.getString(3));
	    video.setState(cursor.getString(4));
	    video.setVideoId(cursor.getString(5));
	    video.setData(cursor.getString(6));
	    return video;
	  }
	}
