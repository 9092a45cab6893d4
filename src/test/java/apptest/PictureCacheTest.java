/*
 * Tests of picture loading and the picture cache. TextureUtil downloads from a PictureServer and
 * either caches under a key or saves to a path; its hit counter shows when a cached copy was used
 * instead. decodeFile scales a large picture down, FileCache builds cache paths, checks and
 * deletes them and copies assets, and ImageLoader shows a default picture before the download.
 * openFiles checks that no file is left open afterwards.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.whossmarter.ImageLoader;
import com.jalnera.whossmarter.utils.FileCache;
import com.jalnera.whossmarter.utils.TextureUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class PictureCacheTest extends AppTestCase {
	/** The files this process holds open, as Linux names them under /proc/self/fd. */
	private static List<String> openFiles() throws IOException {
		// Reads each descriptor link under /proc/self/fd, so this works only on Linux.
		List<String> open = new ArrayList<String>();
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					// A descriptor that closes between listing and reading is skipped.
					open.add(Files.readSymbolicLink(fd).toString());
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return open;
	}

	@Test
	public void getBitmapUsesTheCacheOrDownloads() throws Exception {
		startGame();
		try (PictureServer server = new PictureServer()) {
			TextureUtil textures = TextureUtil.getInstance();
			File cached = new File(activity.getCacheDir(), "u1");
			// The key "u1" stores the download as cacheDir/u1; the second call reads that file, so
			// the server still counts one hit.
			assertNotNull(textures.getBitmap(server.url("u1.png"), null, "u1"));
			assertTrue(cached.exists());
			assertNotNull(textures.getBitmap(server.url("u1.png"), null, "u1"));
			assertEquals(1, server.hits.get());

			File saved = new File(activity.getCacheDir(), "saved.png");
			// With a save path and no key, the picture is written to that path.
			// getProfileIconFromURL then uses the saved file, since the hits reach only 2 (u1.png
			// and a.png) and not 3.
			assertNotNull(textures.getBitmap(server.url("a.png"), saved.getPath(), null));
			assertTrue(saved.exists());
			assertNotNull(textures.getProfileIconFromURL(server.url("b.png"), saved.getPath()));
			assertEquals(2, server.hits.get());

			// A 404 gives null and leaves no cache file for the key.
			assertNull(textures.getBitmap(server.url("missing"), null, "u2"));
			assertFalse(new File(activity.getCacheDir(), "u2").exists());
			textures.clearCache();
			assertFalse(cached.exists());
		}
	}

	@Test
	public void decodeFileHalvesWhileBothSidesStayAtLeast70() throws Exception {
		startGame();
		File picture = new File(activity.getCacheDir(), "big.png");
		// 1000 by 600 scaled by 8 gives 125 by 75, both sides at least 70; scaling by 16 would
		// give 62 by 37.
		Files.write(picture.toPath(), PictureServer.png(1000, 600));
		Bitmap bitmap = TextureUtil.getInstance().decodeFile(picture);
		assertEquals(125, bitmap.getWidth());
		assertEquals(75, bitmap.getHeight());
		// The decoded file must not stay open.
		assertFalse(openFiles().contains(picture.toPath().toRealPath().toString()));
	}

	@Test
	public void fileCachePaths() throws Exception {
		startGame();
		String dir = activity.getCacheDir().getAbsolutePath();
		// Both kinds of path lie under the activity cache directory, and asking for an fb path
		// creates the fb directory.
		assertEquals(dir + "/a.png", FileCache.getCacheFilePath("a.png"));
		String fbPicture = FileCache.getCacheFBPicFilePath("42.png");
		assertEquals(dir + "/fb/42.png", fbPicture);
		assertTrue(new File(dir, "fb").isDirectory());
		Files.write(new File(fbPicture).toPath(), new byte[1]);
		assertTrue(FileCache.cacheFbPicFileExists("42.png"));
		// With false the name is taken relative to the cache directory; with true it is a full
		// path.
		assertTrue(FileCache.cacheFileExists("fb/42.png", false));
		assertTrue(FileCache.cacheFileExists(fbPicture, true));
		// Deleting the fb pictures removes the fb directory itself.
		assertTrue(FileCache.deleteFBPicCacheFiles());
		assertFalse(new File(dir, "fb").exists());

		File copy = new File(dir, "copy");
		copy.mkdirs();
		// A one-byte file already in place stays one byte after copyItems, while progress_font.png
		// is copied with its asset length.
		Files.write(new File(copy, "clock_font.png").toPath(), new byte[] { 7 });
		FileCache.copyItems("images", copy.getPath());
		assertEquals(1, new File(copy, "clock_font.png").length());
		assertEquals(activity.getAssets().open("images/progress_font.png").available(), new File(copy, "progress_font.png").length());
		String copied = copy.toPath().toRealPath() + "/";
		// No file under the copy directory may still be open after copying.
		for (String open : openFiles())
			assertFalse(open, open.startsWith(copied));
	}

	@Test
	public void imageLoaderShowsTheDefaultThenThePictureThenCallsBack() throws Exception {
		startGame();
		try (PictureServer server = new PictureServer()) {
			ImageView view = new ImageView(activity);
			File saved = new File(activity.getCacheDir(), "av.png");
			AtomicBoolean loaded = new AtomicBoolean();
			// The default avatar drawable is set at once, and the callback runs only after the
			// downloaded bitmap is shown; waitFor polls until the flag is set.
			ImageLoader.getInstance().displayImage(server.url("av.png"), saved.getPath(), view, null, R.drawable.avatar, () -> {
				assertTrue(view.getDrawable() instanceof BitmapDrawable);
				loaded.set(true);
				return null;
			});
			assertNotNull(view.getDrawable());
			waitFor(loaded::get);
			assertTrue(saved.exists());
		}
	}
}
