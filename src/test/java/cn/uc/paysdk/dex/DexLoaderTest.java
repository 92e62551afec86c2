/*
 * Covers DexLoader turning the module list in entry.xml into a map from Commands values to
 * IDispatcher objects loaded in their own class loader, the logging and fallbacks when a class or
 * disk space is missing, and the upgrade and replace-install paths that replace the jars folder.
 * DexLoader is a singleton shared by the tests, so a test that rewrites entry.xml calls
 * DexLoader.destroy first to drop the modules already loaded. writeEntry is given a folder, a
 * version, a class name and command names.
 */
package cn.uc.paysdk.dex;

import static cn.uc.paysdk.PaySdkTests.activity;
import static cn.uc.paysdk.PaySdkTests.logs;
import static cn.uc.paysdk.PaySdkTests.setStatic;
import static cn.uc.paysdk.PaySdkTests.writeEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;
import cn.uc.paysdk.utils.SDKSecurityUtil;
import cn.uc.paysdk.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.EnumSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {
    private Activity activity;
    private File jars;

    @Before
    public void setUp() throws Exception {
        activity = activity();
        // Where the modules are released to and loaded from.
        jars = new File(activity.getFilesDir(), "UCPaySDK/jars");
    }

    @Test
    public void loadsEntryXmlModulesAndMapsTheirCommands() {
        // The first call releases entry.xml and core.jar into jars, as checked below.
        Map<Commands, IDispatcher> map = DexLoader.getInstance().creator();
        assertEquals(EnumSet.allOf(Commands.class), map.keySet());
        IDispatcher plugin = map.get(Commands.Pay);
        assertEquals("cn.uc.paysdk.core.PayPlugin", plugin.getClass().getName());
        // The plugin class must come from a loader other than the test's own.
        assertNotSame(getClass().getClassLoader(), plugin.getClass().getClassLoader());
        assertTrue(new File(jars, "entry.xml").exists() && new File(jars, "core.jar").exists());
        // Dispatchers are looked up by module name: core is one, pay is not and gives null.
        assertEquals(plugin, DexLoader.getInstance().getDispatcher("core"));
        assertNull(DexLoader.getInstance().getDispatcher("pay"));
    }

    @Test
    public void aMissingEntryClassIsLoggedAndTheBuiltInModulesAreReleasedAgain() throws Exception {
        DexLoader.getInstance().creator();
        DexLoader.destroy();
        // The only entry names a class that does not exist.
        writeEntry(jars, "4.9.5.4", "cn.uc.paysdk.core.Missing", "Pay");
        Map<Commands, IDispatcher> map = DexLoader.getInstance().creator();
        // One creator log for the missing class, and a map of 8 from the built-in modules released
        // again.
        assertEquals(1, logs("creator").size());
        assertEquals(8, map.size());
    }

    @Test
    public void tooLittleSpaceIsLoggedAndGivesNoMap() {
        // After the reset, free space reads as too little for releasing the modules.
        ShadowStatFs.reset();
        assertNull(DexLoader.getInstance().creator());
        assertNull(DexLoader.getInstance().getDispatcher(Commands.InitSdk));
        // The failure is logged once under releaseXml, and both creator and the lookup give null.
        assertEquals(1, logs("releaseXml").size());
    }

    @Test
    public void aDownloadedHigherVersionIsInstalledAndLoadedAndTheDownloadAlwaysRemoved() throws Exception {
        DexLoader.getInstance().creator();
        File temp = new File(activity.getFilesDir(), "ucpaysdk/temp");
        File download = new File(temp, "UCPaySDK/jars");
        writeEntry(download, "4.9.5.3", "cn.uc.paysdk.core.PayPlugin", "Pay");
        new SDKUpgradeCtrl(activity).checkDownloaded();
        assertFalse(temp.exists());
        assertEquals("4.9.5.4", SDKUpgradeCtrl.getEntryVersion(new File(jars, "entry.xml").getPath()));

        // Resets the static flag the first check left behind before checking again in the same
        // process.
        setStatic(SDKUpgradeCtrl.class, "isCheckUpgrade", false);
        writeEntry(download, "4.9.5.5", "cn.uc.paysdk.core.PayPlugin", "InitSdk", "Pay");
        // A newer entry needs its core.jar beside it; a copy of the installed one is used.
        Files.copy(new File(jars, "core.jar").toPath(), new File(download, "core.jar").toPath());
        new SDKUpgradeCtrl(activity).checkDownloaded();
        assertFalse(temp.exists());
        // Installing sets CommonVars.SDK_VERSION; after destroy, creator reloads from the new
        // entry with only its two commands.
        assertEquals("4.9.5.5", CommonVars.SDK_VERSION);
        DexLoader.destroy();
        assertEquals(EnumSet.of(Commands.InitSdk, Commands.Pay), DexLoader.getInstance().creator().keySet());
    }

    @Test
    public void aReplaceInstallOfANewerBuildDropsAnOlderDownloadedSdk() throws Exception {
        writeEntry(jars, "4.9.5.5", "cn.uc.paysdk.core.PayPlugin");
        Utils.handleReplaceInstall(activity);
        assertTrue(jars.exists());
        writeEntry(jars, "4.9.5.3", "cn.uc.paysdk.core.PayPlugin");
        Utils.handleReplaceInstall(activity);
        assertFalse(jars.exists());
        assertNotNull(DexLoader.getInstance().creator());
    }

    @Test
    public void anOdexChangedAfterItsFirstCheckIsRefused() throws Exception {
        File odex = new File(activity.getFilesDir(), "core.dex");
        // 6 KB of zeros; the first check records the file and a second check of the unchanged file
        // passes.
        Files.write(odex.toPath(), new byte[6 * 1024]);
        assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", false));
        assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", false));
        // One appended byte changes the file, so the check now fails.
        Files.write(odex.toPath(), new byte[] {1}, StandardOpenOption.APPEND);
        assertFalse(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", false));
        // Rewritten at 1 KB, the file is refused as well when the last argument is true.
        Files.write(odex.toPath(), new byte[1024]);
        assertFalse(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", true));
    }
}
