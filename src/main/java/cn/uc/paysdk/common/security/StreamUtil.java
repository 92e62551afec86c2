/*
 * Thin wrappers over FileUtil for reading whole streams and closing them.
 */
package cn.uc.paysdk.common.security;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * 读完整个流并关闭它
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        try {
            return FileUtil.InputStreamTOByte(in);
        } finally {
            close(in);
        }
    }

    public static void close(Closeable closeable) {
        FileUtil.closeCloseable(closeable);
    }
}
