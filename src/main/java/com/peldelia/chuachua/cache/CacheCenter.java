/*
 * Caches Cacheable objects in a static map keyed by name and in files named from each key's hash
 * code, and keeps bitmaps behind soft references in a second static map. Each static entry point
 * that touches a map first calls getInstance, whose one-time constructor creates both maps and
 * sets the default directory. Reads try memory first, then disk. The combined save methods put the
 * same object in memory and write it to disk. Expiry is stored on the object, but no load method
 * here checks it.
 */
package com.peldelia.chuachua.cache;

import android.graphics.Bitmap;

import com.peldelia.chuachua.bean.Cacheable;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.utils.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class CacheCenter {
	private static CacheCenter instance;
	/**
	 * Shared by all callers and locked by synchronizing on the map itself. It holds references, so
	 * later changes to a stored object show here.
	 */
	private static HashMap<String, Cacheable> cacheables;
	/**
	 * A SoftReference lets the garbage collector reclaim a bitmap under memory pressure; the key
	 * then stays but yields null.
	 */
	private static HashMap<String, SoftReference<Bitmap> > bitmapCache;
	private static String cacheDir;
	private String fileExtension = ".cah";

	private CacheCenter() {
		if (cacheables == null) {
			cacheables = new HashMap<String, Cacheable>();
		}
		if (bitmapCache == null) {
			bitmapCache = new HashMap<String, SoftReference<Bitmap> >();
		}

		// The default-directory methods resolve their files against this path, which getInstance
		// sets before any of them reads it.
		cacheDir = StorageUtils.getInstance().getSubDir("CachedObjs");
	}

	public static synchronized CacheCenter getInstance() {
		if (instance == null) {
			instance = new CacheCenter();
		}

		return instance;
	}

	public static Cacheable getFromMemory(String name) {

		getInstance();
		Cacheable cacheable = null;
		synchronized (cacheables) {
			cacheable = cacheables.get(name);
			if (cacheable != null) {
				DebugLog.info("CacheCenter", "读取内存不为空：name：" + name);
			}
		}
		return cacheable;

	}

	/**
	 * The parameter hides the static default directory. Returns null when the file is missing,
	 * unreadable or holds an unknown class, and deletes a file whose stored object is null.
	 */
	public static Cacheable loadFromFile(String cacheDir, String name) {

		CacheCenter cc = CacheCenter.getInstance();
		File cacheDirFile = new File(cacheDir);
		Cacheable cacheable = null;

		try {
			File cacheFile = cc.getCacheFile(name, cacheDirFile);

			if (cacheFile.exists()) {
				FileInputStream fileIn = new FileInputStream(cacheFile);
				try {
					ObjectInputStream in = new ObjectInputStream(fileIn);

					cacheable = (Cacheable) in.readObject();
					in.close();
				} finally {
					fileIn.close();
				}

				if (cacheable != null) {
					DebugLog.info("CacheCenter", "读取文件缓存不为空：name：" + name);

					return cacheable;
				}
				else {
					cacheFile.delete();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DebugLog.error("CacheCenter", "FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.error("CacheCenter", "IOException");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			DebugLog.error("CacheCenter", "ClassNotFoundException");
		}

		return null;

	}

	private File getCacheFile(String name, File cacheDirFile) {
		// The file name is the key's String.hashCode plus the extension: key "a" has hash 97 and
		// maps to <dir>/97.cah. Keys with equal hash codes share one file, and a negative hash
		// gives a name starting with a minus sign.
		String fullPath = cacheDirFile + "/" + name.hashCode() + this.fileExtension;
		return new File(fullPath);
	}

	public static void putBitmap(String name, Bitmap bitmap) {
		getInstance();

		if (bitmap != null) {
			synchronized (bitmapCache) {
				bitmapCache.put(name, new SoftReference<Bitmap>(bitmap));
			}
		}



	}

	/**
	 * Only the reference is stored, replacing any earlier entry; a null cacheable is ignored, and
	 * the expiry is set by the file-writing methods.
	 */
	public static void putInMemory(String name, Cacheable cacheable, Long expireDate) {

		getInstance();

		if (cacheable != null) {
			synchronized (cacheables) {
				cacheables.put(name, cacheable);
			}
		}

	}

	public static void saveToFile(String cacheDir, String name, Cacheable cacheable, Long expireDate) {

		CacheCenter cc = CacheCenter.getInstance();

		if (cacheable != null) {

			File cacheFile = null;

			File cacheDirFile = new File(cacheDir);

			try {

				if (!cacheDirFile.exists()) {
					//noinspection ResultOfMethodCallIgnored
					cacheDirFile.mkdirs();
				}

				// This sets the expiry on the object itself, so when the same instance was put in
				// memory first, the memory entry carries it too. FileOutputStream then creates or
				// overwrites the file.
				if (cacheable != null && expireDate != null) {
					cacheable.setExpireDate(expireDate);
				}

				cacheFile = cc.getCacheFile(name, cacheDirFile);

				FileOutputStream fileOut = new FileOutputStream(cacheFile);
				try {
					ObjectOutputStream out = new ObjectOutputStream(fileOut);
					out.writeObject(cacheable);
					out.close();
				} finally {
					fileOut.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DebugLog.error("CacheCenter", "FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
				DebugLog.error("CacheCenter", "IOException");
			}



		}

	}

	/**
	 * Returns null both for an unknown name and for a bitmap the garbage collector has already
	 * reclaimed.
	 */
	public static Bitmap getBitmap(String name) {
		getInstance();

		Bitmap result = null;
		SoftReference<Bitmap> softRefer = null;
		synchronized (bitmapCache) {
			softRefer = bitmapCache.get(name);
			if(softRefer != null) {
				DebugLog.info("CacheCenter", "读取内存不为空：name：" + name);
				result = softRefer.get();
			}
		}
		return result;

	}



	public static void saveToDefaultDir(String name, Cacheable cacheable, Long expireDate) {
		CacheCenter cc = CacheCenter.getInstance();

		if (cacheable != null) {

			File cacheFile = null;

			File cacheDirFile = new File(cacheDir);

			try {

				if (!cacheDirFile.exists()) {
					//noinspection ResultOfMethodCallIgnored
					cacheDirFile.mkdirs();
				}

				if (cacheable != null && expireDate != null) {
					cacheable.setExpireDate(expireDate);
				}

				cacheFile = cc.getCacheFile(name, cacheDirFile);

				FileOutputStream fileOut = new FileOutputStream(cacheFile);
				try {
					ObjectOutputStream out = new ObjectOutputStream(fileOut);
					out.writeObject(cacheable);
					out.close();
				} finally {
					fileOut.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DebugLog.error("CacheCenter", "FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
				DebugLog.error("CacheCenter", "IOException");
			}
		}
	}

	/**
	 * Deletes the directory's contents through StorageUtils whatever the name is, and empties the
	 * in-memory map only when the name is empty. Bitmaps stay cached.
	 */
	public static void clearCache(String cacheDir, String name) {
		File cacheDirFile = new File(cacheDir);

		if (!cacheDirFile.exists()) {
			//noinspection ResultOfMethodCallIgnored
			cacheDirFile.mkdirs();
		}

		StorageUtils.getInstance().deleteContents(cacheDir);

		if (name.equals("")) {
			synchronized (cacheables) {
				cacheables.clear();
			}
		}

	}

	public static void saveToMemoryAndFile(String cacheDir, String name, Cacheable cacheable, Long expireDate) {

		// In debug mode this method stores nothing in memory or on disk.
		if (AppConstants.debugMode) {
			return;
		}

		// Memory is filled before the write, so after a failed disk write the object is still
		// readable by name from memory.
		CacheCenter.putInMemory(name, cacheable, expireDate);
		CacheCenter.saveToFile(cacheDir, name, cacheable, expireDate);
	}

	public static Cacheable loadFromDefaultDir(String name) {

		CacheCenter cc = CacheCenter.getInstance();
		File cacheDirFile = new File(cacheDir);
		Cacheable cacheable = null;

		try {
			File cacheFile = cc.getCacheFile(name, cacheDirFile);

			if (cacheFile.exists()) {
				FileInputStream fileIn = new FileInputStream(cacheFile);
				try {
					ObjectInputStream in = new ObjectInputStream(fileIn);

					cacheable = (Cacheable) in.readObject();
					in.close();
				} finally {
					fileIn.close();
				}

				if (cacheable != null) {
					DebugLog.info("CacheCenter", "读取文件缓存不为空：name：" + name);

					return cacheable;
				}
				else {
					cacheFile.delete();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DebugLog.error("CacheCenter", "FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.error("CacheCenter", "IOException");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			DebugLog.error("CacheCenter", "ClassNotFoundException");
		}

		return null;
	}

	/**
	 * Looks the name up in memory, then in its file under cacheDir.
	 */
	public static Cacheable getCacheable(String cacheDir, String name) {

		Cacheable cacheable = CacheCenter.getFromMemory(name);

		if (cacheable == null) {
			cacheable = CacheCenter.loadFromFile(cacheDir, name);
		}

		return cacheable;
	}

	public static void saveToMemoryAndDefaultDir(String name, Cacheable cacheable, Long expireDate) {

		if (AppConstants.debugMode) {
			return;
		}

		CacheCenter.putInMemory(name, cacheable, expireDate);
		CacheCenter.saveToDefaultDir(name, cacheable, expireDate);
	}

	/**
	 * Tries memory, then the default directory. A file hit is not put back into memory, so every
	 * later lookup of that name reads the file again.
	 */
	public static Cacheable getFromMemoryOrDir(String name) {

		Cacheable cacheable = CacheCenter.getFromMemory(name);

		if (cacheable == null) {
			cacheable = CacheCenter.loadFromDefaultDir(name);
		}

		return cacheable;
	}
}
