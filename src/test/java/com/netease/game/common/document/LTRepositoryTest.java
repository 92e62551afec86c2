/*
 * Checks under Robolectric that LTRepository.init reads the test package and its manifest
 * meta-data, so AppInfoServiceImpl reports channel, version, version code, product and API level
 * and builds a user agent from them. Each test calls init after any change to that meta-data, so
 * the getters see the changed state.
 */
package com.netease.game.common.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import com.netease.game.publicserviceimpl.AppInfoServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LTRepositoryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appInfoComesFromThePackageAndItsMetaData() {
		LTRepository.init(app);
		AppInfoServiceImpl info = new AppInfoServiceImpl();
		assertEquals("uc", info.getChannel());
		assertEquals("1.0.0", info.getVersion());
		assertEquals("1", info.getVersionCode());
		assertEquals("game_win3", info.getProduct());
		assertEquals("game_win3", LTRepository.getProductIdByPacName());
		assertEquals(10, info.getAPILevel());
		String ua = info.getUserAgent();
		// Only the two ends of the user agent are checked: it opens with the platform release from
		// Build and closes with the channel, then the version and version code joined by an
		// underscore.
		assertTrue(ua, ua.startsWith("NTES(android " + Build.VERSION.RELEASE + ";"));
		assertTrue(ua, ua.endsWith(") uc Lottery/1.0.0_1"));
	}

	@Test
	public void emptyChannelIsNetease() {
		// An empty CHANNEL is written into the package's mutable meta-data before init, so init
		// reads the empty value and the fallback channel is used.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("CHANNEL", "");
		LTRepository.init(app);
		assertEquals("netease", LTRepository.getChannel());
	}
}
