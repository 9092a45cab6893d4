/*
 * Resolves and manages files under the app's cache directory, which is held in one static field
 * shared by every instance and the static helpers. Constructing an instance sets that field from
 * the given context. The static getCacheDir falls back to the main activity's cache directory when
 * no instance has been made. Picture files live in an fb subfolder, and copyItems mirrors an asset
 * folder tree into a destination on disk.
 */
package com.jalnera.whossmarter.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.WhosSmarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {
    
    /**
     * Each new instance overwrites this field, so the context that constructed last decides where
     * all callers read and write.
     */
    private static File cacheDir;
    public FileCache(Context context){
        //Find the dir to save cached images
    	cacheDir = context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }
    
    public File getFile(String fbUID){
        return new File(cacheDir, fbUID);
    }
    
    public void clear(){
        // listFiles gives null when the directory can't be read. delete fails on a non-empty
        // subfolder such as fb, so only plain files and empty folders are removed.
        File[] files=cacheDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }
    
    public static boolean deleteFile(String path) {
	File file = new File(path);
	return file.delete();
    }

	public static String getCacheDir() {
		String path;
		if(cacheDir != null) {
			path = cacheDir.getAbsolutePath();
		}
		else {
			cacheDir = WhosSmarter.getActivity().getCacheDir();
			path = cacheDir.getAbsolutePath();
		}
		return path;
	}
	
	public static String getCacheFilePath(String filename) {
		String cacheDir = getCacheDir();
		String filePath = cacheDir + "/" + filename;
		return filePath;
	}
	
	public static String getCacheFBPicFilePath(String filename) {
		String cacheDir = getCacheDir();
		String fbPicDir = cacheDir + "/fb";
		File file = new File(fbPicDir);
		// mkdir creates only the last level, which works because the cache directory itself
		// already exists.
		if(!file.exists())
			file.mkdir();
		String filePath = fbPicDir + "/" + filename;
		return filePath;
	}
	
	public static boolean deleteFBPicCacheFiles() {
		String cacheDir = getCacheDir();
		String fbPicDir = cacheDir + "/fb";
		File file = new File(fbPicDir);
		if(file.exists()) {
			// a directory can only be deleted once it is empty
			File[] files = file.listFiles();
			if(files != null)
				for(File f : files)
					f.delete();
			// Returns false if some entry could not be removed, such as a nested folder; a missing
			// fb folder counts as success.
			return file.delete();
		}
		return true;
	}
	
	public static boolean cacheFileExists(String filename, boolean isFullPath) {
		String filePath;
		// With isFullPath false, the name resolves inside the cache directory, so "a.png" becomes
		// the cache path followed by "/a.png".
		if(!isFullPath)
			filePath = getCacheFilePath(filename);
		else
			filePath = filename;
		return new File(filePath).exists();
	}
	
	public static boolean cacheFbPicFileExists(String filename) {

		String filePath = getCacheFBPicFilePath(filename);
		return new File(filePath).exists();
	}

	public static void createFolderPath(String destpath) {
		File file = new File(destpath);
		if (!file.exists()) file.mkdirs();
	}

	
	public static void copyItems(String src, String dest) {
		AssetManager assetManager;
		String[] items=null;
		String newsrc = null;
		String newdest = null;
		InputStream in = null;
		OutputStream out = null;
		createFolderPath(dest);
		try {
			assetManager = WhosSmarter.getActivity().getAssets();
			items = assetManager.list(src);
			// For a name that is not a folder, the asset list is empty, so the recursion ends
			// there.
			for(int i=0 ; i < items.length ; i++) {
				newsrc = src + "/" + items[i];
				newdest = dest + "/" + items[i];
				// entries without an extension are treated as folders
				if(items[i].contains(".") == false) {
					copyItems(newsrc, newdest);
				}
				else {
					File outFile = new File(newdest);
					// Files already on disk are kept, so a repeated copy only fills in the missing
					// ones.
					if(outFile.exists()) continue;
					in = assetManager.open(newsrc);
					outFile.createNewFile();
					out = new FileOutputStream(outFile);
					// Each pair is closed once copied; finally closes a pair that a failure left
					// open.
					byte[] buffer = new byte[1024];
				    int read;
				    while((read = in.read(buffer)) > 0){
				         out.write(buffer, 0, read);
				    }
				    in.close();
				    out.close();
				}
			}
		} catch (Exception e) {
			// A failure stops copying only at this folder level; the nested call catches its own
			// exception, so the caller one level up goes on with its next item.
			GLog.i("Utils(copyItem)", e.getMessage());
		} finally {
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				GLog.e(e);
			}
			try {
				if(out != null) out.close();
			} catch (IOException e) {
				GLog.e(e);
			}
		}
	}

    
}
