/*
 * Static file and stream helpers: they read a stream or file into bytes, text or a Base64 string,
 * write and move files, delete recursively, hash a file with MD5, read a version string from
 * assets, and close streams or HTTP entities without throwing. Most methods catch failures and
 * signal them through the return value (null, an empty string or false), often after printing the
 * stack trace, so callers must check results rather than catch exceptions. moveFile calls delete
 * to clear the target before renaming. The file readers and writeFile close their streams through
 * StreamUtil.close in finally blocks.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;

public class FileUtil {
    /**
     * Stream To Byte []
     *
     * @param in
     * @return
     * @throws IOException
     */
    public static byte[] InputStreamTOByte(InputStream in) throws IOException {

        // The stream is copied in 1024-byte chunks until read returns -1, and an empty stream
        // gives an empty array. The stream is left open, so the caller still owns it and must
        // close it.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = in.read(data, 0, 1024)) != -1)
            outStream.write(data, 0, count);

        return outStream.toByteArray();
    }

    /**
     * 关闭任何实现了java.io.Closeable接口的着需要关闭的对象
     *
     * @param closeable 要关闭的对象
     */
    public static void closeCloseable(Closeable closeable) {
        try {
            // A null argument fails the instanceof test, so null does nothing. An IOException from
            // close is printed and not rethrown.
            if (closeable instanceof Closeable) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费httpEntity，并且释放content资源
     *
     * @param httpEntity
     */
    public static void closeHttpEntity(HttpEntity httpEntity) {
        try {
            if (httpEntity != null) {
                // consumeContent reads out and releases the entity's content. A null entity is
                // ignored, and an IOException is only printed.
                httpEntity.consumeContent();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归的删除文件
     *
     * @param path：文件的绝对路径
     */
    public static void delete(String path) {

        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists()) {
                // Children are removed first, depth first, because File.delete cannot remove a
                // non-empty directory. If listFiles returns null on an I/O error, only the
                // directory itself is tried.
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (int i = 0; i < listFiles.length; i++) {
                            delete(listFiles[i].toString());
                        }
                    }
                }
                // The boolean result is ignored, so a failed delete is silent. A null or missing
                // path does nothing.
                file.delete();
            }
        }
    }

    /**
     * 文件转MD5
     *
     * @param filePath
     * @return
     */
    public static String fileToMD5(String filePath) {
        // This stays null if the file cannot be opened or read, because every exception is caught
        // silently.
        String str = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The final pass reads -1, and only positive counts reach the digest. An empty file
            // therefore yields the MD5 of empty input.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    md5.update(buffer, 0, numRead);
                }
            }

            byte[] digest = md5.digest();
            StringBuilder result = new StringBuilder();
            result.setLength(0);
            for (int i = 0; i < digest.length; i++) {
                int v = digest[i] & 0xFF;
                // Each byte is padded to two lowercase hex digits, so 0x0A becomes "0a" rather
                // than "a" and the result is always 32 characters.
                if (v < 16)
                    result.append('0');
                result.append(Integer.toHexString(v));
            }
            str = result.toString();

        } catch (Exception e) {
        } finally {
            StreamUtil.close(inputStream);
        }
        return str;
    }

    /**
     * 获取assets目录下版本文件ver.txt，返回"="之后的版本号部分
     *
     * @param context
     * @return 版本号
     */
    public static String getVersionFromAssetsFile(Context context) {

        InputStream is = null;
        BufferedReader buf = null;
        String str = "";
        try {
            is = context.getAssets().open("UCPaySDK/ver.txt");
            // Only the first line of the asset is read, decoded as UTF-8.
            buf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            str = buf.readLine();
            buf.close();
            is.close();
        } catch (Exception e) {
        }
        // The text after the first "=" is returned, so "version=1.2.3" gives "1.2.3". Without "=",
        // indexOf returns -1 and the whole line comes back. If the asset cannot be opened, the
        // result is an empty string.
        return str.substring(str.indexOf("=") + 1);

    }

    public static boolean moveFile(String fromFile, String toFile) {
        boolean isSuccess = false;
        try {
            File source = new File(fromFile);
            // A missing source returns false and changes nothing.
            if (source != null && source.exists()) {
                File target = new File(toFile);
                File parentDir = target.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (parentDir != null && parentDir.exists()) {
                    // Any existing target, even a whole directory tree, is deleted first so
                    // renameTo finds no existing file there. The method returns whatever renameTo
                    // reports.
                    delete(toFile);
                    isSuccess = source.renameTo(target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 将文件读取成字符串
     *
     * @param path 要读取的文件的路径
     * @return
     */
    public static String readFile2String(String path) {
        String str = "";
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(file));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a file holding "a\nb" is returned as
                    // "ab". FileReader decodes with the platform default charset.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    str = sb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtil.close(br);
                }
            }
        }

        // An empty or missing path, or a read error, yields an empty string rather than null.
        return str;
    }

    /**
     * 将字节文件读取成base64编码的字符串
     *
     * @param path 要读取的文件的路径
     * @return
     */
    public static String readbyteFiletoString(String path) {
        String str = "";
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                // The buffer is sized to the file length cast to int and filled by a single read
                // call before Base64 encoding.
                byte[] buffer = new byte[(int) file.length()];
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file));
                    bis.read(buffer, 0, buffer.length);
                    bis.close();
                    str = Base64.encode(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtil.close(bis);
                }
            }
        }

        return str;
    }

    /**
     * 写文件
     *
     * @param file
     * @param buf
     */
    public static boolean writeFile(File file, byte[] buf) {
        // The result starts as true, so a null file or buffer writes nothing and still reports
        // true. Only a Throwable while opening or writing turns it false.
        boolean result = true;
        if (file != null && buf != null) {
            FileOutputStream fos = null;
            try {
                // FileOutputStream truncates an existing file, so old contents are replaced, not
                // appended to.
                fos = new FileOutputStream(file);
                fos.write(buf);

            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
            } finally {
                StreamUtil.close(fos);
            }
        }
        return result;
    }
}
