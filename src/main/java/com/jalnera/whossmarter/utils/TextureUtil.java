/*
 * Downloads images over HTTP into files and decodes them downsampled, reusing a file already on
 * disk when it decodes. getBitmap reads a cache file named by UID, or writes to savePath when UID
 * is null. getProfileIconFromURL uses savePath directly. Both download only when decodeFile
 * returns null, then decode the saved file. The singleton owns a FileCache built from the main
 * activity, so creating it also sets FileCache's shared directory.
 */
package com.jalnera.whossmarter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.Utils;
import com.jalnera.whossmarter.WhosSmarter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextureUtil {
	
	private FileCache fileCache;
	private static TextureUtil s_instance;
	
	private TextureUtil() {
		fileCache = new FileCache(WhosSmarter.getActivity());
	}
	
	public static TextureUtil getInstance() {
		if(s_instance == null) {
			s_instance = new TextureUtil();
		}
		return s_instance;
	}

	public Bitmap getBitmap(String pURL, String savePath, String UID) {
		InputStream is = null;
		OutputStream os = null;
		Bitmap b = null;
		File f = null;
		try {
			if(UID != null) {
				if(fileCache != null)
					f = fileCache.getFile(UID);
				else
					f = new File(UID);
				b = decodeFile(f);
				// A cached file that decodes ends the call without network access; a missing or
				// undecodable file is overwritten by the download.
				if(b != null) return b;
			}
			else {
				f = new File(savePath);
			}
			URL imageUrl = new URL(pURL);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			b = decodeFile(f);
		}
		catch (Exception ex) {
			// When no bitmap was produced, the partly written file is removed so a later call does
			// not find a broken cache entry.
			if (b == null) {
				if(f != null && f.exists()) f.delete();
				GLog.d("Utility::getBitmap java", ex.getMessage());
			}
		}
		finally {
			try {
				if(is != null)
					is.close();
			} catch (IOException e) {
				GLog.e(e);
			}
			try {
				if(os != null)
					os.close();
			} catch (IOException e) {
				GLog.e(e);
			}
		}
		return b;
	}
	
	public Bitmap getProfileIconFromURL(String pURL, String savePath) {

		File f = new File(savePath);
		Bitmap b = decodeFile(f);
		if (b == null) {
			try {
				URL imageUrl = new URL(pURL);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(30000);
				// A read timeout of 0 means no limit, so a server that stops sending keeps this
				// call waiting.
				conn.setReadTimeout(0);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = null;
				try {
					os = new FileOutputStream(f);
					Utils.CopyStream(is, os);
				}
				finally {
					// Both streams close, the copy done or failed.
					is.close();
					if(os != null)
						os.close();
				}
				b = decodeFile(f);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				b = null;
				GLog.d("Utility::getProfileIconFromURL java", ex.getMessage());
			}
		}
		return b;
	}

	public Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the image dimensions, without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Halves both sides while each half stays at least 70, keeping the scale a power of
			// two. For example, 640x480 becomes 320x240 (scale 2), then 160x120 (scale 4), then
			// stops because 60 < 70, so inSampleSize is 4.
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		}
		catch (IOException e) {
			// A missing file also lands here, so callers get null both when there is no file and
			// when decoding fails.
			Log.e("MC", e.getMessage());
		}
		return bitmap;
	}

	public void clearCache(){
		fileCache.clear();
	}
	
}
