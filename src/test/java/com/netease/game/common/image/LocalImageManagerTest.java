/*
 * Exercises LocalImageManager's static file store in a temporary images directory. It covers
 * saving bitmaps, byte arrays and streams, then loading, sizing, deleting and cleaning, and
 * pruning once more than one hundred files exist. Each save returns a status code (SUCCESS,
 * ERR_FILE_EXISTS, ERR_IO or ERR_NO_SPACE) that the tests compare. setUp resets the static path
 * before each test, so tests don't share files.
 */
package com.netease.game.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalImageManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File dir;

	@Before
	public void setUp() {
		dir = new File(folder.getRoot(), "images");
		// The path ends in a separator, and the names passed to the manager resolve under it, as
		// the File(dir, name) checks show.
		LocalImageManager.setPath(dir.getPath() + File.separator);
	}

	@Test
	public void imagesAreSavedLoadedSizedDeletedAndCleaned() {
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertEquals(LocalImageManager.SUCCESS, LocalImageManager.saveBmp(bmp, "a.png"));
		// Saving to an existing name doesn't overwrite; it returns ERR_FILE_EXISTS. A null bitmap
		// gives ERR_IO.
		assertEquals(LocalImageManager.ERR_FILE_EXISTS, LocalImageManager.saveBmp(bmp, "a.png"));
		assertEquals(LocalImageManager.ERR_IO, LocalImageManager.saveBmp(null, "b.png"));
		Bitmap loaded = LocalImageManager.loadImage("a.png");
		assertNotNull(loaded);
		assertEquals(4, loaded.getWidth());

		assertEquals(LocalImageManager.SUCCESS, LocalImageManager.saveImage("c.png", new byte[] {1, 2, 3}));
		assertEquals(LocalImageManager.ERR_FILE_EXISTS, LocalImageManager.saveImage("c.png", new byte[] {4}));
		assertEquals(3, LocalImageManager.getFileSize("c.png"));
		// getFileSize gives the byte count, 3 for the three-byte array, and -1 for a missing file.
		assertEquals(-1, LocalImageManager.getFileSize("none.png"));
		assertTrue(LocalImageManager.delImage("c.png"));
		assertFalse(new File(dir, "c.png").exists());
		assertFalse(LocalImageManager.delImage("c.png"));

		LocalImageManager.clean();
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void aStreamIsCopiedWholeAndACopyThatFailsKeepsNoFile() {
		assertEquals(LocalImageManager.SUCCESS, LocalImageManager.saveImage("s.png", new ByteArrayInputStream(new byte[1000])));
		assertEquals(1000, LocalImageManager.getFileSize("s.png"));
		// The sequence yields 600 zero bytes and then throws on the next read, so the copy fails
		// partway. The save must report ERR_IO and leave no partial t.png behind.
		InputStream failing = new SequenceInputStream(new ByteArrayInputStream(new byte[600]), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		assertEquals(LocalImageManager.ERR_IO, LocalImageManager.saveImage("t.png", failing));
		assertFalse(new File(dir, "t.png").exists());
	}

	@Test
	public void pastOneHundredFilesTheOldestFifthIsDropped() throws Exception {
		// Makes 101 files one second apart, with 0.png the oldest, which pushes the count past one
		// hundred.
		for (int i = 0; i < 101; i++) {
			File f = new File(dir, i + ".png");
			f.createNewFile();
			f.setLastModified(1000000000000L + i * 1000L);
		}
		// The save is refused with ERR_NO_SPACE and the oldest 20 files (0 to 19), a fifth of one
		// hundred, are deleted, leaving 81. With 81 files left, the same save then succeeds.
		assertEquals(LocalImageManager.ERR_NO_SPACE, LocalImageManager.saveImage("new.png", new byte[] {1}));
		assertEquals(81, dir.listFiles().length);
		assertFalse(new File(dir, "19.png").exists());
		assertTrue(new File(dir, "20.png").exists());
		assertEquals(LocalImageManager.SUCCESS, LocalImageManager.saveImage("new.png", new byte[] {1}));
	}
}
