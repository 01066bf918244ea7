/*
 * Tests reading a downloaded book: zip() builds three one-entry archives in memory, and
 * AppDriver.downloaded is given them with the title "Numbers" and the id "101". Clicking the read
 * icon in that book's cell records an intent, which starts the WebViewActivity. The assertions
 * then expect index.html and the unpacked files in the app's data folder, the real folder written
 * into config.js, and the WebView pointed at index.html. After that, Back must delete the unpacked
 * parts and finish the reader.
 */
package telsavio.apps.eschoolshelves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telsavio.apps.eschoolshelves.AppDriver.app;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.activity.WebViewActivity;

/** Reading a downloaded book. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

    /**
     * Closing the ZipOutputStream in try-with-resources writes the end of the archive before the
     * bytes are taken, so each returned array is a complete zip.
     */
    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void theReaderUnpacksTheBookAndBackClearsIt() throws Exception {
        MainActivity activity = AppDriver.downloaded("Numbers", "101",
                zip("files/large/page1.txt", "page one"),
                zip("files/pageConfig/page1.json", "{}"),
                zip("javascript/config.js", "var root = \"file:///data/data/telsavio.apps.eschoolshelves/files/\";"));

        AppDriver.cell(activity, "Numbers").findViewById(R.id.read_icon).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        // setup() takes the reader through create, start and resume, and the checks below expect
        // the unpacking and the page load done by then.
        WebViewActivity reader = Robolectric.buildActivity(WebViewActivity.class, read).setup().get();

        String folder = app().getApplicationInfo().dataDir;
        assertTrue(new File(folder, "index.html").exists());
        assertTrue(new File(folder, "files/large/page1.txt").exists());
        assertTrue(new File(folder, "files/pageConfig/page1.json").exists());
        // The packaged root names a fixed data path; the reader must rewrite it to the test's real
        // data folder, and the expected text also ends in a newline.
        assertEquals("var root = \"file:///" + folder + "/files/\";\n",
                new String(Files.readAllBytes(new File(folder, "javascript/config.js").toPath()), StandardCharsets.UTF_8));
        assertEquals("file:///" + folder + "/index.html?name=7101",
                shadowOf((WebView) reader.findViewById(R.id.XWalkView_control)).getLastLoadedUrl());

        // Only a key-down for Back is sent, so the reader must clear the files and finish from
        // onKeyDown alone.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(new File(folder, "javascript/config.js").exists());
        assertFalse(new File(folder, "files/large").exists());
        assertFalse(new File(folder, "files/pageConfig").exists());
        assertTrue(reader.isFinishing());
    }
}
