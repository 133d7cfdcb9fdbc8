/*
 * Lazily created singleton for app file storage. Its constructor fixes one root directory: on
 * external storage when it is mounted, otherwise the App cache path. getSubDir builds folders
 * under that root and creates them. The other members are file helpers for reading a first line,
 * writing text, creating files, recursive deletion and decoding bitmaps; they catch their own
 * failures and report them as "", false or null.
 */
package com.peldelia.chuachua.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldelia.chuachua.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {
    private static volatile StorageUtils instance;
    /**
     * Static, but assigned only by the constructor, so it reflects the storage state at the first
     * getInstance and does not change if storage mounts later.
     */
    private static String rootPath;

    private StorageUtils() {
        if (isExternalStorageMounted()) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChuaChua/";
        } else {
            rootPath = App.getInstance().getCachePath();
        }
    }

    public static StorageUtils getInstance() {
        // Double-checked locking: the volatile field publishes a fully built instance, and the
        // second check under the lock stops two threads from both creating one.
        if (null == instance) {
            synchronized (StorageUtils.class) {
                if (null == instance) {
                    instance = new StorageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 读取文件第一行的文本（去掉首尾空白）
     */
    public String readFirstLine(File file) {
        StringBuffer content = new StringBuffer();
        BufferedReader reader = null;
        try {
            // 打开文件引用
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // A null first line (empty file) or a blank one yields ""; any error while opening or
            // reading also yields "".
            if (StringUtils.isNotBlank(line)) {
                content.append(line.trim());
                reader.readLine();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        } finally {
            CloseUtils.closeQuietly(reader);
        }

        return content.toString();
    }

    public String getSubDir(String name) {
        // Plain concatenation, so rootPath must end with a separator; the external root does,
        // giving "<external>/ChuaChua/name/".
        String path = rootPath + name + "/";
        ensureDir(path);
        return path;
    }

    public boolean writeToFile(File file, String fileContent) {
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(file);
            // The stream opens without append, so existing content is replaced; text is encoded in
            // the platform default charset.
            fos.write(fileContent.getBytes());
            result = true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fos);
        }
        return result;
    }

    public void ensureDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public File createFile(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                // An existing file is returned as it is; an IOException, such as one from a
                // missing parent directory, yields null.
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
        }
        return file;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void deletePath(String path) {
        // Contents go first because File.delete fails on a directory that is not empty.
        deleteContents(path);
        // 删除文件
        File myFilePath = new File(path);
        myFilePath.delete(); // 删除空文件夹
    }

    public void deleteContents(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (String file : dir.list()) {
            File temp = null;
            // Adds a separator only when the path lacks one: "/a/b" with entry "c" gives "/a/b/c",
            // and so does "/a/b/".
            if (path.endsWith(File.separator)) {
                temp = new File(path + file);
            } else {
                temp = new File(path + File.separator + file);
            }

            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteContents(path + "/" + file);// 先删除文件夹里面的文件
                deletePath(path + "/" + file);// 再删除空文件夹
            }
        }
    }

    public Bitmap loadBitmapFromFile(String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            if (bitmap == null && path != null) {
                is = new FileInputStream(new File(path));
                // A missing file raises FileNotFoundException, which is an IOException, so the
                // result is null; data that cannot be decoded also gives null.
                bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
            }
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
        return bitmap;
    }
}
