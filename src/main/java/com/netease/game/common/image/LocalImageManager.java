/*
 * Keeps a flat cache of image files in one directory, each found by joining path and the caller's
 * file name, and reports write results as the int codes declared below. Saving never overwrites an
 * existing file, and the byte-array save also checks free disk space and a MAX_CACHE file count.
 * Loading refreshes a file's modified time and removeLocal evicts the oldest files by that time,
 * so recently read images survive eviction longest. loadImage deletes files that fail to decode.
 */
package com.netease.game.common.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class LocalImageManager {

	private static final int MAX_CACHE = 100;
	private static final float DEL_ITEM_FACTOR = 0.2f;
	@SuppressLint("SdCardPath")
	private static String path = "/mnt/sdcard/";

	public static final int SUCCESS = 0;
	public static final int ERR_SD_INVALID = -1;
	public static final int ERR_NO_SPACE = -2;
	public static final int ERR_FILE_EXISTS = -3;
	public static final int ERR_CREATE_FILE = -4;
	public static final int ERR_IO = -5;
	/**
	 * path is joined to file names by plain string concatenation, so it needs a trailing
	 * separator; a missing directory is created here.
	 */
	public static void setPath(String path) {
		LocalImageManager.path = path;
		File dir = new File(path);
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getPath() {
		return path;
	}
	
	public static void clean(){
		File fp = new File(path);
		if(fp.exists() && fp.isDirectory()) {
			// Deletes every entry directly under path; when listFiles returns null nothing is
			// deleted.
			File[] childs = fp.listFiles();
			if (childs != null) {
				//删除缓存图片
				for(int i=0; i<childs.length;i++) {
					File f = childs[i];
					f.delete();
				}	
			}
		}

	}

	public static int saveBmp(Bitmap bmp, String fname) {
		FileOutputStream oos = null;
		int flag = -1;
		try {
			if(bmp != null){
				File fp = new File(path + fname);
				if(fp.exists()){
					flag = ERR_FILE_EXISTS;
				}else{
					if(fp.createNewFile()) {
						oos = new FileOutputStream(fp);
						// PNG is lossless, so the quality argument of 100 has no effect on the
						// output.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, oos);
						oos.flush();
						oos.close();
						flag = SUCCESS;
					}else{
						flag = ERR_CREATE_FILE;
					}
				}
			}else{
				// A null bitmap is reported as ERR_IO rather than as a separate code.
				flag = ERR_IO;
			}
		} catch (IOException e) {
			e.printStackTrace();
			flag = ERR_IO;
		}finally{
			try {if (oos != null) oos.close();} catch (Exception e) {	e.printStackTrace(); }
		}
		
		return flag;
	}
	
	public static int saveImage(String fname, InputStream is) {
		FileOutputStream oos = null;
		int flag = -1;
		try {
			File fp = new File(path + fname);
			if(fp.exists()){
				flag = ERR_FILE_EXISTS;
			}else{
				if(fp.createNewFile()) {
						oos = new FileOutputStream(fp);		
						byte[] buf = new byte[512];
						// copy to the end of the stream; a failed read or write drops the partial file
						while(true) {
							try {
								int read = is.read(buf);
								if (read == -1) {
									break;
								}
								oos.write(buf, 0, read);
							} catch (Exception e) {
								e.printStackTrace();
								oos.close();
								fp.delete();
								return ERR_IO;
							}
						}
						oos.flush();
						oos.close();
						flag = SUCCESS;

				} else{
					flag = ERR_CREATE_FILE;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("finish write:" + fname);
			flag = ERR_IO;
		}finally{
			// This closes the input stream on every path, including the early return from the copy
			// loop, so callers cannot reuse it after the call.
			try {is.close();} catch (Exception e) {	e.printStackTrace(); }
			try {if (oos != null) oos.close();} catch (Exception e) {	e.printStackTrace(); }
		}
		
		return flag;
	}
	
	public static long getFreeSpace() {
		// Before API 9 the free space is not queried and Integer.MAX_VALUE is returned, so the
		// space check in saveImage passes for any buffer up to that size.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? (new File(path)).getFreeSpace() : Integer.MAX_VALUE;
	}

	public static int saveImage(String fname, byte[] buf) {
		File[] childs = null;
		FileOutputStream oos = null;
		int flag = -1;
		try {
			childs = new File(path).listFiles();
			// Writing is allowed while at most MAX_CACHE files exist, so the directory can reach
			// 101 files; the next save then takes the eviction branch.
			if(getFreeSpace() >= buf.length &&  (childs == null || (childs != null && childs.length <= MAX_CACHE))) {
				File fp = new File(path + fname);
				if(fp.exists()){
					flag = ERR_FILE_EXISTS;
				}else{
					if(fp.createNewFile()) {
						oos = new FileOutputStream(fp);
						oos.write(buf);
						oos.close();
						flag = SUCCESS;
					}else{
						flag = ERR_CREATE_FILE;
					}
				}
			}else{
				// Nothing is written on this branch: the oldest files are evicted and ERR_NO_SPACE
				// returned, so the caller has to save again to store this image.
				removeLocal();
				flag = ERR_NO_SPACE;
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("finish write:" + fname);
			flag = ERR_IO;
		}finally{
			try {if (oos != null) oos.close();} catch (Exception e) {	e.printStackTrace(); }
		}
		
		return flag;

	}

	public static Bitmap loadImage(String fname) {
		Bitmap bmp = null;
		
		try {
			// decodeFile returns null for a missing or undecodable file; either way the file is
			// deleted below so a bad entry is not decoded again.
			bmp = BitmapFactory.decodeFile(path + fname);
		}catch (Exception e) {
			delImage(fname);
		}catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();			
			return null;
		}
		
		if (bmp == null){
			delImage(fname);
		}
		
		if (bmp != null) {
			// Touching the modified time moves the file to the back of removeLocal's eviction
			// order.
			updateFileTime(fname);
		}

		return bmp;
	}

	public static Bitmap loadImageWithTargetDensity(String fname, int density, int targetDensity) {
		Bitmap bmp = null;

		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decoding scales by targetDensity over density, so 160 to 320 doubles both width and
			// height.
			opt.inDensity = density;
			opt.inTargetDensity = targetDensity;
			bmp = BitmapFactory.decodeFile(path + fname, opt);
        }catch (OutOfMemoryError e) {
         	System.gc();
         	e.printStackTrace();
        }catch (Exception e) {
        	delImage(fname);
        }
        
        
        if (bmp != null) {
        	updateFileTime(fname);
        }

        
        
		return bmp;
	}
	
	public static long getFileSize(String fname){
		File fp = new File(path + fname);
		// Returns -1 for a missing file, which sets it apart from an empty file whose length is 0.
		return (!fp.exists()) ? -1 : fp.length();
	}
	
	public static boolean delImage(String fname){
		File fp = null;
		boolean flag = false;
		try {
			fp = new File(path + fname);
			if (fp.exists()) {
				// Returns false when the file is missing or the delete fails.
				flag = fp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;

	}
	
	public static void updateFileTime(String fname){
		File file = new File(path + fname);
		long newModifiedTime = System.currentTimeMillis();
		// The result of setLastModified is ignored, so a file whose time cannot be set keeps its
		// old place in eviction order.
		file.setLastModified(newModifiedTime);
	}
	
	private static void removeLocal(){
		// 空间不足时删除缓存文件中最后访问的DEL_ITEM_FACTOR（较旧）比例的文件
		File[] childs = new File(path).listFiles();
		if(childs == null) {
			return;
		}
		Arrays.sort(childs, new FileLastModifSort());			
	
		// Rounds a fifth of the file count to nearest: 101 files gives 20.2 + 0.5 = 20.7, cast to
		// 20 deletions; 3 files gives 1.1, so 1; 2 files gives 0.9, so none.
		int delNum = (int) (childs.length * DEL_ITEM_FACTOR + 0.5f);
		for(int j=0; j<delNum; j++) {
			childs[j].delete();			
		}		
	}
	
    /**
     * Orders files by ascending modified time, oldest first, so removeLocal deletes from the front
     * of the sorted array.
     */
    private static class FileLastModifSort implements Comparator<File> {
        @Override
        public int compare(File arg0, File arg1) { 
        	return arg0.lastModified() > arg1.lastModified() ? 1 : arg0.lastModified() == arg1.lastModified() ? 0 : -1;    	
        }
    }
}
