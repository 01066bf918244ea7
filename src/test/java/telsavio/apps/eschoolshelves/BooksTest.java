/*
 * Robolectric tests of one book's life on the shelves: queueing its three packages with the
 * DownloadManager, cancelling, finishing downloads, updating when the portal reports a newer book,
 * deleting, and the info panel. Each test logs Lina in through AppDriver. AppDriver also does the
 * device's part, writing package files and setting request statuses. A new activity start is what
 * makes the app handle finished downloads. Package statuses are checked as the names of
 * Constants.downloadStatus values.
 */
package telsavio.apps.eschoolshelves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telsavio.apps.eschoolshelves.AppDriver.app;
import static telsavio.apps.eschoolshelves.AppDriver.book;
import static telsavio.apps.eschoolshelves.AppDriver.cell;
import static telsavio.apps.eschoolshelves.AppDriver.imageOf;
import static telsavio.apps.eschoolshelves.AppDriver.text;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.model.Book;

/** A book's download, cancel, update, delete, finished downloads and info. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    /**
     * 21 bytes, so a book whose three packages all hold it totals 63 bytes, as the info panel
     * shows.
     */
    private static final byte[] PACKAGE = "a package of the book".getBytes();
    /**
     * Same order as the media, pages and config package ids read from a Book, so index i pairs an
     * id with its file suffix.
     */
    private static final String[] SUFFIXES = {Constants.mediaName, Constants.pagesName, Constants.configName};

    private static DownloadManager downloads() {
        return (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Book files of user 7, Lina's number. This is the path DeleteAndUnzipController builds from
     * getBookDirectory and getUserPath.
     */
    private static File userFile(String name) {
        return new File(app().getApplicationInfo().dataDir + "/7/" + name);
    }

    /**
     * Each package's status is kept as a string, so the enum value is compared by its name.
     */
    private static void assertPackages(Book book, Constants.downloadStatus status) {
        assertEquals(status.name(), book.isMediaPackageDownload());
        assertEquals(status.name(), book.isPagesPackageDownload());
        assertEquals(status.name(), book.isConfigPackageDownload());
    }

    @Test
    public void downloadQueuesTheThreePackages() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        // Needed before any tap so that the book's package ids differ from 0, the id an unset
        // package holds.
        AppDriver.prepareDownloads();

        cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();

        Book book = book("101");
        long[] ids = {book.getMediaPackageId(), book.getPagesPackageId(), book.getConfigPackageId()};
        // Query endings for media, pages and config in turn; the config link differs in both
        // platform and package.
        String[] links = {"101&platform=1&package=3", "101&platform=1&package=1", "101&platform=3&package=2"};
        for (int i = 0; i < ids.length; i++) {
            DownloadManager.Request request = shadowOf(downloads()).getRequest(ids[i]);
            assertEquals(Uri.parse(Constants.DOWNLOAD_SERVICE_ADDRESS + links[i]), shadowOf(request).getUri());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/telsavio shelves/101" + SUFFIXES[i]));
            // Each queued id is also recorded in the shared-preference list of downloads with the
            // value "download".
            assertEquals("download", app().getSharedPreference().getDataFromDownloadedList(ids[i]));
        }
        assertPackages(book, Constants.downloadStatus.DOWNLOAD_PENDING);
        View cell = cell(activity, "Numbers");
        assertEquals(R.drawable.active_cancel_download, imageOf(cell.findViewById(R.id.download_icon)));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void tappingAgainCancelsTheDownload() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        AppDriver.prepareDownloads();
        cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();

        // A second tap on the same icon, which now shows the cancel image, cancels the download.
        cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();

        // 1 is the request made by prepareDownloads, so the book's three requests were removed
        // from the DownloadManager.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertPackages(book("101"), Constants.downloadStatus.DOWNLOAD_CANCELED);
        View cell = cell(activity, "Numbers");
        assertEquals(R.drawable.active_download_icon, imageOf(cell.findViewById(R.id.download_icon)));
        assertEquals(View.GONE, cell.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void finishedPackagesAreCopiedAndTheBookCanBeRead() throws Exception {
        // downloaded returns a fresh start, during which the app handles the three successful
        // requests.
        MainActivity activity = AppDriver.downloaded("Numbers", "101", PACKAGE, PACKAGE, PACKAGE);

        Book book = book("101");
        assertPackages(book, Constants.downloadStatus.SUCCESSFUL);
        for (String suffix : SUFFIXES) {
            assertEquals(PACKAGE.length, userFile("101" + suffix).length());
            // The copy in the public Download folder is gone once the package sits in the user's
            // folder.
            assertFalse(new File(android.os.Environment.getExternalStorageDirectory() + Constants.downloadedPath + "101" + suffix).exists());
        }
        assertEquals(PACKAGE.length, book.getPagesPackageSize());
        assertTrue(book.isReadButtonActive());
        assertTrue(book.isDeleteButtonActive());
        assertEquals(Constants.buttonType.update.name(), book.getDownloadButtonStatus());
        // The drawer's count of downloaded books.
        assertEquals("1", text(activity, R.id.download_book_value));
        assertEquals(R.drawable.active_read_icon, imageOf(cell(activity, "Numbers").findViewById(R.id.read_icon)));
        // Handled ids are dropped from the list of pending downloads.
        assertTrue(app().getSharedPreference().getAllDownloadedList().isEmpty());
    }

    @Test
    public void failedOrEmptyPackagesShowTheDownloadFailedDialog() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        AppDriver.prepareDownloads();
        cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();
        cell(activity, "Fractions").findViewById(R.id.download_icon).performClick();
        // Book 101 gets an empty media file despite a successful status, which counts as a failed
        // package, while its pages package succeeds. Book 102 fails outright.
        AppDriver.finishDownload(book("101"), DownloadManager.STATUS_SUCCESSFUL, new byte[0], PACKAGE, PACKAGE);
        AppDriver.finishDownload(book("102"), DownloadManager.STATUS_FAILED, PACKAGE, PACKAGE, PACKAGE);

        activity = AppDriver.start();

        assertEquals(Constants.downloadStatus.DOWNLOAD_FAILED.name(), book("101").isMediaPackageDownload());
        assertEquals(Constants.downloadStatus.SUCCESSFUL.name(), book("101").isPagesPackageDownload());
        assertFalse(book("101").isReadButtonActive());
        assertPackages(book("102"), Constants.downloadStatus.DOWNLOAD_FAILED);
        assertTrue(book("102").isDownloadButtonActive());
        // A failed book leaves no package file in the user's folder.
        assertFalse(userFile("102" + Constants.pagesName).exists());
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(text(dialog.getWindow().getDecorView(), R.id.download_failed_dialog_text));
        }
        // Each failure dialog shows the book's name, a space and the failed-download text, and
        // both books get one.
        String failed = " " + activity.getString(R.string.download_failed);
        assertTrue(messages.containsAll(Arrays.asList("Numbers" + failed, "Fractions" + failed)));
    }

    @Test
    public void aNewerBookOnThePortalCanBeUpdated() throws Exception {
        MainActivity activity = AppDriver.downloaded("Numbers", "101", PACKAGE, PACKAGE, PACKAGE);
        // Replaces a value in the portal data with a larger one. After the refresh the book shows
        // the update icon, and the update tap stores the new value as its last download.
        AppDriver.editPortal("1756684800000", "1756771200000");
        AppDriver.menu(activity, "Update shelves");
        // The refresh runs off the main thread, so waitUntil idles the looper until the app is
        // back to normal status.
        AppDriver.waitUntil(() -> app().statusType == Constants.STATUS_TYPE.normal);
        View cell = cell(activity, "Numbers");
        assertEquals(R.drawable.active_update_icon, imageOf(cell.findViewById(R.id.download_icon)));
        // An outdated book can't be read until it is updated.
        assertEquals(R.drawable.inactive_read_icon, imageOf(cell.findViewById(R.id.read_icon)));

        cell.findViewById(R.id.download_icon).performClick();

        // 7 is prepareDownloads's request, plus the first download's three, which stay after
        // success, plus the update's three.
        assertEquals(7, shadowOf(downloads()).getRequestCount());
        assertPackages(book("101"), Constants.downloadStatus.UPDATE_PENDING);
        assertEquals("1756771200000", book("101").getLastDownload());

        // Fails the update, then starts again so the app handles the result.
        AppDriver.finishDownload(book("101"), DownloadManager.STATUS_FAILED, PACKAGE, PACKAGE, PACKAGE);
        activity = AppDriver.start();
        assertPackages(book("101"), Constants.downloadStatus.UPDATE_FAILED);
        // A failed update offers the update again rather than a fresh download.
        assertEquals(R.drawable.active_update_icon, imageOf(cell(activity, "Numbers").findViewById(R.id.download_icon)));
        assertTrue(book("101").isDeleteButtonActive());
    }

    @Test
    public void tappingAgainCancelsTheUpdateAndOffersUpdateAgain() throws Exception {
        MainActivity activity = AppDriver.downloaded("Numbers", "101", PACKAGE, PACKAGE, PACKAGE);
        AppDriver.editPortal("1756684800000", "1756771200000");
        AppDriver.menu(activity, "Update shelves");
        AppDriver.waitUntil(() -> app().statusType == Constants.STATUS_TYPE.normal);
        cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();

        cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();

        // 4 is prepareDownloads's request plus the first download's three; cancelling removed the
        // update's three.
        assertEquals(4, shadowOf(downloads()).getRequestCount());
        assertPackages(book("101"), Constants.downloadStatus.UPDATE_CANCELED);
        assertEquals(R.drawable.active_update_icon, imageOf(cell(activity, "Numbers").findViewById(R.id.download_icon)));
        assertTrue(book("101").isDeleteButtonActive());
    }

    @Test
    public void deleteAsksThenRemovesThePackages() throws Exception {
        MainActivity activity = AppDriver.downloaded("Numbers", "101", PACKAGE, PACKAGE, PACKAGE);
        // Delete icons answer taps only after the overflow menu enables them.
        AppDriver.menu(activity, "Enable delete");

        cell(activity, "Numbers").findViewById(R.id.delete_icon).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation keeps both the files and the statuses.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(userFile("101" + Constants.mediaName).exists());
        assertPackages(book("101"), Constants.downloadStatus.SUCCESSFUL);

        cell(activity, "Numbers").findViewById(R.id.delete_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        Book book = book("101");
        assertPackages(book, Constants.downloadStatus.DELETE);
        assertTrue(book.isDownloadButtonActive());
        assertFalse(book.isReadButtonActive());
        for (String suffix : SUFFIXES) {
            assertFalse(userFile("101" + suffix).exists());
        }
        // A finished delete also switches the delete buttons off.
        assertFalse(activity.deleteButtonsActive);
        assertEquals(R.drawable.active_download_icon, imageOf(cell(activity, "Numbers").findViewById(R.id.download_icon)));
    }

    @Test
    public void theInfoIconOpensAndClosesTheSizeAndDate() throws Exception {
        MainActivity activity = AppDriver.downloaded("Numbers", "101", PACKAGE, PACKAGE, PACKAGE);
        View information = cell(activity, "Numbers").findViewById(R.id.book_information);
        View panel = information.findViewById(R.id.animatedSlide);
        // Height of the closed panel, the unit the open height is measured in.
        int closed = panel.getLayoutParams().height;

        information.findViewById(R.id.info_icon).performClick();
        // Sixty 16 ms frames, about a second, let the opening animation run to its end.
        AppDriver.frames(activity);

        assertEquals(View.VISIBLE, information.findViewById(R.id.size_title).getVisibility());
        assertEquals("63 B", text(information, R.id.size_value));
        // The download date is today's, since the download happened in this test.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(information, R.id.download_date_value));

        // Open, the panel is six times its closed height.
        assertEquals(6 * closed, panel.getLayoutParams().height);

        information.findViewById(R.id.info_icon).performClick();
        // The size row hides at once on closing, while the height shrinks back over the following
        // frames.
        assertEquals(View.GONE, information.findViewById(R.id.size_title).getVisibility());
        AppDriver.frames(activity);
        assertEquals(closed, panel.getLayoutParams().height);
    }
}
