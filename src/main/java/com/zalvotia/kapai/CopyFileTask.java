/*
 * Each task, built from one list line, creates the target's folders when constructed, then on run
 * streams the asset to that file in 1 KB chunks. Tasks share kapai's static fail flag and
 * counters: one failure makes later tasks return at once, and each success recounts progress under
 * a class-wide lock.
 */
package com.zalvotia.kapai;

import android.util.Log;

import com.zalvotia.kapai.uc.UCSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies one asset, named by a line of the list file, into the per-platform resource folder under
 * sdcardPath, then, if the copy succeeded, advances the shared progress.
 */
public class CopyFileTask implements Runnable {
	String m_sdcard_root = "/ZalvoTia/";
	String m_resource_path = "/Resources/";
	
	String m_to ;
	String m_from ;
	public CopyFileTask(String fromPath){
		String toPath = kapai.sdcardPath +m_sdcard_root+"/"+UCSDK.GetPlatformName() + m_resource_path + fromPath;

			if(!new File(toPath).getParentFile().exists())
			{
				new File(toPath).getParentFile().mkdirs();
			}
			m_to = kapai.sdcardPath +m_sdcard_root+"/"+UCSDK.GetPlatformName() + m_resource_path + fromPath;
			// The first character of the list line is dropped to form the asset name, e.g.
			// "/a.png" becomes "a.png".
			m_from = fromPath.substring(1);		
	}
	

	@Override
	public void run() {
			// Once any task has recorded a failure, the copy is skipped, so progress stops short
			// of 100.
			if(kapai.s_isFail) 
				return;
			  
			try
			{
				InputStream fileStream = kapai.context.getAssets().open(m_from);
				
				FileOutputStream saveFile = new FileOutputStream(m_to); 
								
				byte[] buffer = new byte[1024];
				int len;
				
				while((len = fileStream.read(buffer))!= -1)
				{
					saveFile.write(buffer,0,len);
				}
				saveFile.close();
				fileStream.close();
				Log.e("KaPai", "CopyFile Success:  " + m_from);
			}
			catch(Exception e){
				// An open or write error leaves the count unchanged and hands the diagnosis to
				// kapai.CheckFailReason.
				kapai.CheckFailReason();	
				return;
			}
			//统计完成的百分比
			synchronized (CopyFileTask.class) {
				// Integer division, e.g. the 3rd of 8 tasks gives 300 / 8 = 37; only the last
				// success reaches 100.
				kapai.s_percent = ++kapai.s_count * 100 / kapai.s_total;
			}

	}

}
