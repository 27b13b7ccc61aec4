/*
 * Runs a background service that, from creation until destruction, looks every 30 seconds at the
 * directory returned by kapai.getBreakPath and logs an error when it finds no entries there.
 * onCreate posts the runnable on a static Handler after 30 seconds. Each run calls checkFiles and
 * then posts itself again, which keeps the loop going. onDestroy removes the pending runnable,
 * which ends the loop. The other lifecycle methods only log and pass the call to Service.
 */
package com.zalvotia;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zalvotia.kapai.kapai;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckUploadBugFile extends Service  {
	static final String TAG = "CheckUploadBugFile";
	static Handler tickHandle = new Handler();

	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "onBind");
		return null;
	}
	
	private Runnable runnable = new Runnable(){  
		  
        @Override  
        public void run() {
            checkFiles();
            // Reposting after the check keeps a 1000 * 30 = 30000 ms gap between the end of one
            // check and the start of the next.
            tickHandle.postDelayed(runnable, 1000  * 30);  
        }  
          
    }; 
    
    static void checkFiles()
    {
    	String PathStr = kapai.getBreakPath();
    	// getBreakPath returns "./" when external storage isn't mounted, so no directory is
    	// scanned then.
    	if (PathStr.equalsIgnoreCase("./")) 
		{
			return;
		}
    	List<String> items = null, paths = null;
    	int num = FileTotals(PathStr, items, paths);
    	
    	// The count is 0 both for an empty directory and for one that listFiles could not read.
    	if(num < 1)
    	{
    		Log.e(TAG,"\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0431?");
    	}
    }
    
    /**
     * Counts the entries directly inside PathStr, files and subdirectories alike. The name and
     * path lists are built on new local lists, so checkFiles gets only the count back.
     */
    static int FileTotals(String PathStr, List<String> items, List<String> paths) {
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		File f = new File(PathStr);
		File[] files = f.listFiles();
		// listFiles() gives null when the directory can't be read
		if (files == null) {
			return 0;
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			items.add(file.getName());
			paths.add(file.getPath());
		}
		return files.length;
	}
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		tickHandle.postDelayed(runnable, 1000 * 30);//启动定时器
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Without this, the static Handler would keep running the runnable after the service is
		// gone.
		tickHandle.removeCallbacks(runnable);//关闭定时器
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
}
