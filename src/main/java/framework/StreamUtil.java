/*
 * Stream helpers that copy a stream into a file and pull one named entry out of a zip stream.
 */
package framework;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class StreamUtil {
    /**
     * Closes both the input and the output when it finishes, so the caller must not reuse the
     * input. IOExceptions from reading or writing propagate to the caller.
     */
    public static void copyToFile(InputStream in, File target) throws IOException {
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[4096];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Returns the entry's bytes, an empty array if no entry has that name, or null on an
     * IOException. Only the first matching entry is read, and the zip stream is not closed here.
     */
    public static byte[] readEntry(InputStream is, String targetEntry) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.getName().equals(targetEntry)) {
                    while ((count = zis.read(buffer)) > 0) {
                        output.write(buffer, 0, count);
                    }
                    break;
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return output.toByteArray();
    }
}
