package com.alvetra.youtubeoffline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One stream of a video: its address, size and the file extension its itag stands for.
 */
public class YoutubeItem {
	public String VedioImage;
	public String VedioTitle;
	public String DownloadUrl;
	public long VedioSize;
	public String Extention;

	/**
	 * Reads itag=NN from DownloadUrl and sets Extention to "mp4", "3gp", "flv" or "webm". False
	 * (Extention left as it is) for an itag it does not know or none.
	 */
	public boolean getQuality() {
		Matcher m = Pattern.compile("itag=(\\d+)").matcher(DownloadUrl == null ? "" : DownloadUrl);
		if (!m.find())
			return false;
		switch (Integer.parseInt(m.group(1))) {
		case 18: case 22: case 37: case 38:
			Extention = "mp4"; return true;
		case 17: case 36:
			Extention = "3gp"; return true;
		case 5: case 6: case 34: case 35:
			Extention = "flv"; return true;
		case 43: case 44: case 45: case 46:
			Extention = "webm"; return true;
		}
		return false;
	}
}
