/*
 * Copies a dex jar bundled as the classpath resource core_release.jar into the app's private core
 * directory as framework.jar, and loads classes from that copy. ensureInstalled() writes the
 * bundled jar when the copy is missing or empty, or when needsUpdate() asks for it.
 * getClassLoader() then builds a DexClassLoader over the copy, using the opt subdirectory the
 * constructor creates for optimized output. Each jar's version comes from the versionCode key of
 * its framework.properties entry.
 */
package framework;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CoreLoader {
    /**
     * Built on the first getClassLoader() call and reused afterwards. A jar rewritten later is not
     * reloaded by this instance.
     */
    DexClassLoader dexLoader;
    File coreDir;
    String optDir;
    private Context context;

    public CoreLoader(Context ctx) {
        this.context = ctx;
        this.coreDir = ctx.getDir("core", Context.MODE_PRIVATE);
        optDir = coreDir.getAbsolutePath() + File.separator + "opt";
        File optFile = new File(optDir);
        if (!optFile.exists()) {
            optFile.mkdir();
        }
    }

    /**
     * Returns -1 when the stream is null or the value is absent or not an integer. A missing entry
     * yields an empty array, which loads no properties and makes parseInt throw. A null array
     * makes the ByteArrayInputStream constructor throw. Both exceptions are caught.
     */
    private static int readVersionCode(InputStream jarIn) {
        int versionCode = -1;
        if (jarIn != null) {
            byte[] propBytes = StreamUtil.readEntry(jarIn, "framework.properties");
            Properties prop = new Properties();
            ByteArrayInputStream in = null;
            try {
                in = new ByteArrayInputStream(propBytes);
                prop.load(in);
                versionCode = Integer.parseInt(prop.getProperty("versionCode"));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CoreLoader.closeQuietly(in);
            }
        }
        return versionCode;
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean needsUpdate() {
        InputStream resIn = CoreLoader.class.getResourceAsStream("/org/core_release.jar");
        int resVersionCode = readVersionCode(resIn);
        CoreLoader.closeQuietly(resIn);

        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(new File(coreDir, "framework.jar"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int fileVersionCode = readVersionCode(fileIn);
        CoreLoader.closeQuietly(fileIn);

        // For example, a bundled version of 5 and a copy at 3 gives true, while 5 and 5 gives
        // false. If either version is -1, the result is true, so an unreadable copy is
        // overwritten.
        return (resVersionCode > 0 && fileVersionCode > 0) ? (resVersionCode > fileVersionCode) : true;
    }

    public final boolean ensureInstalled() {

        final File targetFile = new File(coreDir, "framework.jar");
        if (!targetFile.exists() || targetFile.length() == 0) {
            InputStream in = CoreLoader.class.getResourceAsStream("/org/core_release.jar");
            // When the resource is absent, nothing is copied and the method still returns true.
            if (in != null) {
                try {
                    StreamUtil.copyToFile(in, targetFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else if (needsUpdate()) {
            InputStream in = CoreLoader.class.getResourceAsStream("/org/core_release.jar");
            if (in != null) {
                try {
                    StreamUtil.copyToFile(in, targetFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

        }

        return true;
    }

    public final ClassLoader getClassLoader() {
        if (dexLoader == null) {
            dexLoader = new DexClassLoader(coreDir.getAbsolutePath() + File.separator + "framework.jar",
                    optDir, null, context.getClassLoader());
        }
        return dexLoader;
    }

}
