/*
 * Static state shared across the app's classes: the cache adapter, the activity used as a dialog
 * context, login and display flags, and cache directory paths.
 */
package com.alvetra.youtubeoffline;

import android.app.Activity;

public class Setting {
	static AdabterCashing mAdapter;
	static boolean PlayAnimation=false;
	static String Username="user@mail.example";
	static String Password="PASSWORD_PLACEHOLDER";
	static String PathSaveDir="/.sssstemp/.9477483944/.747878283/.cache/";
	static String PathSaveDirV="/./.9477483944/.747878283/.cache/";
	static boolean Show=false;
	static boolean ShowDelCash=false;
	static Activity actvmain = null;
	static boolean Login=false;
}
