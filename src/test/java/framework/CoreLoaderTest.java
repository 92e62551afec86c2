/*
 * Tests CoreLoader's install rule for its core jar. The jar bundled on the class path is copied
 * into the app's core directory when none is there, when the installed one has a lower versionCode
 * or none, or when it is cut short. A higher version is left in place. The installed jar is loaded
 * through a class loader other than the test's.
 */
package framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreLoaderTest {

    /**
     * Writes a jar holding only framework.properties, which is enough for the version check but
     * has no classes.
     */
    private static void writeCore(File jar, String properties) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("framework.properties"));
        out.write(properties.getBytes("UTF-8"));
        out.close();
    }

    /** The stand-in core jar on the class path is version 2 (stubs/ucpaysdk-plugin/framework.properties). */
    @Test
    public void theClassPathCoreIsInstalledWhenMissingOrOlderAndLoadedFromAppStorage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File installed = new File(activity.getDir("core", 0), "framework.jar");
        CoreLoader loader = new CoreLoader(activity);
        assertTrue(loader.ensureInstalled());
        byte[] core = Files.readAllBytes(installed.toPath());
        // The installed bytes must equal the /org/core_release.jar resource exactly.
        assertArrayEquals(FileUtil.InputStreamTOByte(CoreLoader.class.getResourceAsStream("/org/core_release.jar")), core);
        Class<?> plugin = loader.getClassLoader().loadClass("cn.uc.paysdk.core.PayPlugin");
        assertNotSame(getClass().getClassLoader(), plugin.getClassLoader());

        // A lower versionCode and a properties file with no versionCode are both replaced by the
        // bundled copy.
        for (String properties : new String[] {"versionCode=1", "name=core"}) {
            writeCore(installed, properties);
            assertTrue(loader.ensureInstalled());
            assertArrayEquals(core, Files.readAllBytes(installed.toPath()));
        }
        // versionCode 3 is higher than the bundled one, so the installed jar is kept as it is.
        writeCore(installed, "versionCode=3");
        loader.ensureInstalled();
        assertEquals("versionCode=3", new String(StreamUtil.readEntry(new FileInputStream(installed), "framework.properties"), "UTF-8"));

        // a newer core cut short in its properties is no longer taken as newer
        StringBuilder text = new StringBuilder("versionCode=3\n#");
        // The fixed seed makes the jar the same on every run. Random letters compress poorly, so
        // the properties entry fills most of the jar, and halving the file cuts inside that entry
        // and drops the central directory.
        Random random = new Random(1);
        for (int i = 0; i < 4000; i++) {
            text.append((char) ('a' + random.nextInt(26)));
        }
        writeCore(installed, text.toString());
        byte[] jar = Files.readAllBytes(installed.toPath());
        Files.write(installed.toPath(), Arrays.copyOf(jar, jar.length / 2));
        assertTrue(loader.ensureInstalled());
        assertArrayEquals(core, Files.readAllBytes(installed.toPath()));
    }
}
