/*
 * Runs the main Cocos2d-x activity and gives native code static helpers: device info, choice of a
 * storage path and its free space, copying the assets listed in "base_res" with progress sent
 * through native setPercent and setFailTag, an APK install intent, and video playback through
 * VedioActivity. onCreate stores the instance in the static context that most helpers use, so it
 * must run before them. The chosen storage path is kept in SharedPreferences under read_path. The
 * copy state lives in static fields: s_percent, s_total, s_count, s_isFail and s_needSpace.
 */
package com.zalvotia.kapai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataGA;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class kapai extends Cocos2dxActivity {
	private static final String TAG = "kapai";
	public static kapai context;

	private StorageManager mStorageManager;
	private Method mMethodGetPaths;
	private SharedPreferences preferences;
	public static final String s_listFile = "base_res";
	private  String read_path = "sdcard_path";
	public static String sdcardPath;// 所选取的路径
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	public static volatile int s_percent = 0; //拷贝文件百分比
	public static int s_total=0;
	public static int s_count=0;

	public static boolean s_isFail = false;
	public static long s_needSpace = 0;

	public static final int NOSDCARD = 1;
	public static final int NOSPACE = 2;
	public static final int UNKWON = 3;
	public static final int FILEERROR = 4;

	
	public static String encodingtoStr(String str)
	{
		Pattern pattern= Pattern.compile("(\\\\u(\\p{XDigit}{4}))");  
        Matcher matcher= pattern.matcher(str);  
        char ch;  
        while (matcher.find()) {  
            ch = (char) Integer.parseInt(matcher.group(2), 16);  
            str = str.replace(matcher.group(1), ch + "" );    
        }
        return str;
	}

	/**
	 * Maps a code to one Utils query. Code 4 and any code not listed log an error and return "".
	 * An exception from a query also yields "".
	 */
	public static String getAndroidMobileInfo(int param) {
       String result = "";
        try {
        	switch (param) {
        	case 1:
            	result = Utils.getImei(context);
        		break;
        	case 2:
        		result = Utils.getNetType(context);
        		break;
        	case 3:
        		result = Utils.getSdcardSum(context);
        		break;
        	case 5:
        		result = Utils.getCPU();
        		break;
        	case 6:
        		result = Utils.getMEM();
        		break;
        	case 7:
        		result = Utils.getScreenPiexl(context);
        		break;
        	case 8:
        		result = Utils.getSystemVersion();
        		break;
        	case 9:
        		result = Utils.getMobileType();
        		break;
        	case 10:
        		result = Utils.getMobileServiceProvider(context);
        		break;
        	case 11:
        		result = Utils.getSystemType();
        		break;
        	default:
        		Log.e("---", "getMachineInfoByType  error");
        		break;
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result; 
     }
    
    protected void onDestroy()   
    {   
        super.onDestroy();   	
        Log.e(TAG,"当前kapai类已经退出了！");
    } 
    
    public static native void setPercent(int percent);
    public static native void setFailTag(int errTag);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		TalkingDataGA.init(kapai.this.getContext(), "YOUR_TALKINGDATA_APP_ID", "UC");
		Log.d(TAG,"初始化SDK完成");
		
		
		// An empty stored value means no path has been chosen yet, so initSdcardPath picks one and
		// saves it.
		preferences = context.getSharedPreferences(read_path,
				Context.MODE_APPEND);
		sdcardPath = preferences.getString(read_path, "");
		// 检测是否有sdcard
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if ("".equals(sdcardPath)) {
			initSdcardPath();
		}
		// An unmounted card clears sdcardPath for this run only; the saved preference is left as
		// it was. The empty path then also triggers the toast below.
		if (!sdCardExist) {
			Toast.makeText(context, "SD卡没有挂载，请拔掉USB线再试", Toast.LENGTH_LONG)
					.show();
			sdcardPath = "";
		}

		if (sdcardPath == null || "".equals(sdcardPath)) {
			Toast.makeText(this, "你的sdcard空间过小，请清空300M左右的空间",
					Toast.LENGTH_LONG).show();
		}
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is created here, acquired in onResume and released in onPause.
		wakeLock = this.powerManager.newWakeLock(
		PowerManager.FULL_WAKE_LOCK, "Kapai Lock");
		
		
    }
	

	/**
	 * Returns "<external storage>/kaipai" and creates that folder when it is missing. If the
	 * folder can't be created, it falls back to the storage root. It returns "./" when storage
	 * isn't mounted.
	 */
	public static String getBreakPath() {
		File scardPath = Environment.getExternalStorageDirectory();
		String PathStr = "./";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// 检测有没有kaipai文件夹，如果没有新建一个
			PathStr = scardPath.toString() + "/kaipai";
			File file1 = new File(PathStr);
			if (file1.exists() || file1.mkdirs()) {
			} else {
				PathStr = scardPath.toString();
			}
		}
		return PathStr;
	}
	
	/**
	 * Above JELLY_BEAN_MR2, the primary external storage is used as is. Otherwise, if the default
	 * has under 300 MB free, the volume with the most free space wins. For example, with the
	 * default at 120 MB and volumes at 120 and 800, the 800 MB path is saved. With no default and
	 * no volumes, nothing is saved.
	 */
	void initSdcardPath() {
		String defaultsdcardPath = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); 
		if (sdCardExist) {
			defaultsdcardPath = Environment.getExternalStorageDirectory()
					.toString(); 
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			sdcardPath = defaultsdcardPath;
			preferences.edit().putString(read_path, sdcardPath).commit();
		} else {
			String[] paths = StorageList(this);
			if (!TextUtils.isEmpty(defaultsdcardPath)
					|| (paths != null && paths.length > 0)) {
				long size = getAvailableMemoryByPath(defaultsdcardPath);
				if (size < 300 && paths != null) {
					for (final String string : paths) {
						long tempSize = getAvailableMemoryByPath(string);
						if (tempSize > size) {
							size = tempSize;
							defaultsdcardPath = string;
						}
					}
				}
				
				sdcardPath = defaultsdcardPath;
				preferences.edit().putString(read_path, sdcardPath).commit();
			}
		}
	}

	// 获取游戏资源路径
	public static String GetSdCardPath() {
		return sdcardPath;
	}

	// 遍历所用的存储卡路径
	public String[] StorageList(Activity activity) {

		String[] paths = null;

		if (context == null)
			return paths;
		mStorageManager = (StorageManager) context 
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			mMethodGetPaths = mStorageManager.getClass().getMethod(
					"getVolumePaths");
			return getVolumePaths();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return paths;
	}

	public String[] getVolumePaths() {

		String[] paths = null;
		try {
			// An invoke failure leaves paths null, and callers check for that.
			paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return paths;
	}

	//获取外部存储的可用空间
    public static long getAvailableMemoryByPath(String path) {
	    long size = 0; 
		File storageDirectory = new File(path);
		if (!storageDirectory.exists()) {
			return 0;
		}

		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		size = blockSize * availableBlocks / 1024 / 1024;

		return size;
	}



    //设置失败标记
    public static void setFail(int tag){
    		// Once s_isFail is set, CopyFileTask tasks not yet run skip copying and don't advance
    		// progress.
    		setFailTag(tag);
    		s_isFail = true;
    }
    
    /**
	 * 检查内存空间是否够用和是否有sdcard存在
	 * */
	public static void CheckFailReason() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (!sdCardExist) {
			setFail(NOSDCARD);
		} else {
			
			long space = getAvailableMemoryByPath(sdcardPath);
			// A copy has already failed here; NOSPACE is set only when the need in MB exceeds 110%
			// of free space, e.g. 400 needed vs 300 free: 400 > 330. Otherwise the file is blamed.
			if (s_needSpace / 1024 / 1024 > (space * 1.1)) {
				setFail(NOSPACE);
			} else {
				setFail(FILEERROR);
			}
		}
	}

	/**
	 * Starts a copy thread and a progress thread. The "base_res" asset starts with a line
	 * "total,neededBytes", followed by one path per line. Each path goes to a CopyFileTask on a
	 * pool of 5 threads.
	 */
	public static void startCopyFiles() {
		final Thread copy = new Thread(new Runnable() {
	        public void run() {
	        	// Reset at the start of each run, so calling this again starts over from 0 with no
	        	// failure.
	        	s_isFail = false;
	        	s_percent=0;
	            s_count = 0;
	        	
	        	boolean sdCardExist = Environment.getExternalStorageState().equals(
                		android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
                    if (!sdCardExist) {
                    	setFail(NOSDCARD);
                    }else{
                    	
        	        	long start = System.currentTimeMillis();
        	        	
        	        	ThreadPool pool = new ThreadPool(5);
        	        	InputStream fileStream = null;
        	        	InputStreamReader inputReader = null;
        				BufferedReader bufReader = null;
        		  	        	
        	        	try
    					{
    			  	    	fileStream = context.getAssets().open(s_listFile);
    			  	    	inputReader = new InputStreamReader(fileStream);
    			  	    	bufReader    = new BufferedReader(inputReader);
    			  	    	String copyInfos = bufReader.readLine();
    			  	    	//第一行存储的是所要包总数和空间
    			  	    	String[] infos = copyInfos.split(",");
    			  	    	
    			  	    	s_total = Integer.parseInt(infos[0]);
    			  	    	s_needSpace = Long.parseLong(infos[1]);
    			  	    	String path = bufReader.readLine();
    			  	    	
    			  	    	long space = getAvailableMemoryByPath(sdcardPath);
    			  	    	// This check allows more than the one at 476 after a failure. With 300
    			  	    	// MB free, a need of 400 (> 390) stops here, while 380 goes ahead.
    			  	    	if (s_needSpace / 1024 / 1024 > (space * 1.3)) {
    							setFail(NOSPACE);
    							// The return skips waitFinish and the 100 step. s_isFail is
    							// already true from setFail, so the progress thread stops once
    							// this thread ends.
    							return;
    						}else{                                                 		
    			  	    	
        			  	    	while (path != null) {
        			  	    		pool.execute(new CopyFileTask(path));
        			  	    		
        			  	    		path = bufReader.readLine();
        			  	    	}
	        			  	   
    			  	    	}
    			  	    	
					  	    }catch (Exception e) {
					  	    	e.printStackTrace();
					  	    	// Any exception, such as a missing list asset or a malformed first
					  	    	// line, is reported as UNKWON.
					  	    	setFail(UNKWON);
					  	    } 
					  	    finally {
					  	    	    try {
					  	    	    	bufReader.close();
					  	    			inputReader.close();
					  	                fileStream.close();				  	                
					  	            } catch (Exception e) {
					  	    	            e.printStackTrace();
					  	    	        }
					  	    		}
        	        	
        	        	// Waiting for every CopyFileTask before setting 100 keeps progress from
        	        	// reaching 100 while copies are still running.
        	        	pool.waitFinish();
        	        	// Set to 100 only if neither a task nor an earlier step set the failure
        	        	// flag.
        	        	if(!s_isFail)
        	        	{
        	        		s_percent = 100;
	        				Log.e("fanxian", "total : " + (System.currentTimeMillis() - start));
        	        	}
        	
    			  	    } 
	        	
	        }
	});
	copy.start();
	
	new Thread(new Runnable() {
		public void run() {
			// Calls setPercent again and again with no pause until s_percent reaches 100 or the
			// copy thread ends on a failure, then once more with the final value.
			while(s_percent < 100 && copy.isAlive()){				
				setPercent(s_percent);
			}
			setPercent(s_percent);

		}
	}).start();
	}    			  	    			  	       
	

	/**
	 * Lets callers poll the same progress value that the progress thread pushes through
	 * setPercent.
	 */
	public static int getCopyFilePercent() {
		return s_percent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){		
		Log.e(TAG,"onActivityResult("+requestCode + ","+resultCode +","+data);
	}
	
	/**
	 * Asks the system to open the file as an Android package, which normally brings up the
	 * installer.
	 */
	public static void setupAPK(String apk_path)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apk_path)),
		"application/vnd.android.package-archive");
		context.startActivity(intent); 
	}
	
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {

        return new LuaGLSurfaceView(this);
    }
	@Override
    protected void onResume() {
        super.onResume();
        // Keeps the device fully awake while the game is in the foreground. The onPause release
        // balances each acquire.
        this.wakeLock.acquire();
    }
    @Override
    protected void onPause() {
        super.onPause();
        this.wakeLock.release();
    }
    
	/**
	 * The path is passed through a static field set before startActivity, because VedioActivity
	 * reads it in onCreate. Only canSkip == 1 allows skipping.
	 */
	public static void playVideo(String path, int canSkip)
	{
		Intent intent = new Intent(context, VedioActivity.class);
		VedioActivity.videoPath = path;
		VedioActivity.canSkip = canSkip == 1;
		context.startActivity(intent);
	}
	
	/**
	 * Reports 1 until VedioActivity clears videoPath when playback ends, fails or is left.
	 */
	public static int isVideoPlaying()
	{
		return (VedioActivity.videoPath != null) ? 1 : 0;
	}
	
	static {
        // Loads the native library when the class loads, before any native method such as
        // setPercent or setFailTag can be called.
        System.loadLibrary("cocos2dlua");
    }
}
