/*
 * Keeps string key-value settings in a Java properties file under an "ntespush" directory. The
 * directory is on external storage when it is mounted and otherwise in the app's internal files
 * directory. The constructor loads the file at once; reads and setProperty then work only on the
 * in-memory set, and nothing reaches the file until commit rewrites it whole. Load and store
 * errors are printed and otherwise ignored, so a failed load leaves only what was read before the
 * failure.
 */
package com.common.push.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class FileProperties {
	Properties properties = new Properties();

	Context context = null;

	String fileName = null;

	public FileProperties(Context ctx, String fileName) {
		this.context = ctx;
		this.fileName = fileName;

		properties.clear();
		loadProperties();
	}

	public boolean containsKey(String key) {
		return properties.containsKey(key);
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public Object setProperty(String key, String value) {
		return properties.setProperty(key, value);
	}

	public void commit() {
		storeProperties();
	}

	/**
	 * The location is worked out on every call, so mounting or unmounting storage between load and
	 * commit changes which file is used. Example: fileName "push.properties" with storage mounted
	 * gives <external dir>/ntespush/push.properties. With neither storage nor a context, the bare
	 * name is used as a relative path.
	 */
	private File getLocalFile() {
		String classGlobalOutDir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			classGlobalOutDir = Environment.getExternalStorageDirectory()
					+ File.separator + "ntespush" + File.separator;
		} else if (context != null) {
			classGlobalOutDir = context.getFilesDir().getPath()
					+ File.separator + "ntespush" + File.separator;
		}
		return new File(classGlobalOutDir + fileName);
	}

	private void loadProperties() {

		File lFile = getLocalFile();

		if (lFile.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(lFile);
				properties.load(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (InvalidPropertiesFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	private void storeProperties() {
		File lFile = getLocalFile();

		if (lFile != null) {
			FileOutputStream fos = null;
			try {
				// Creates ntespush and any parent directories first, because FileOutputStream
				// fails when the directory is absent.
				lFile.getAbsoluteFile().getParentFile().mkdirs();
				fos = new FileOutputStream(lFile);
				properties.store(fos, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

}
