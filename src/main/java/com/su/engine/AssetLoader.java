/*
 * Reads files packed in the app's assets through the current Unity activity and returns them
 * whole, as UTF-8 text or raw bytes, with both loaders sharing one chunked reader.
 */
package com.su.engine;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

	/**
	 * Returns an empty string if the asset cannot be opened, so a missing asset looks like an
	 * empty one.
	 */
	public static String LoadData(String name){
		try{
			InputStream istr = UnityPlayer.currentActivity.getAssets().open(name);
			byte[] data = readBytes(istr);
			return new String(data,"utf-8");
		}catch(IOException e){
			Log.e("LoadData Exception: ",e.getMessage());
			return "";
		}
	}
	
	/**
	 * Yields null, not an empty array, when opening fails.
	 */
	public static byte[] LoadBytes(String name){
		byte[] data = null;
		try{
			InputStream istr = UnityPlayer.currentActivity.getAssets().open(name);
			data = readBytes(istr);
		}catch(IOException e){
			Log.e("LoadBytes Exception: ",e.getMessage());
		}
		return data;
	}

	 private static byte[] readBytes(InputStream inputStream){
		 ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();  
	     int bufferSize = 1024;
	     byte[] buffer = new byte[bufferSize];    
	     int len = 0;
	     try{
	    	 // On a read error the loop stops, and the bytes read so far are still returned.
	    	 while ((len = inputStream.read(buffer)) != -1) {
	         	byteBuffer.write(buffer, 0, len);
	         }
	    	 byteBuffer.close();
	         inputStream.close();
	     }catch(IOException e){
	    	 Log.e("readBytes: ",e.getMessage());
	     }
	     return byteBuffer.toByteArray();
    }
}
