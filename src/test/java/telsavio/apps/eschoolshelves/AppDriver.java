package telsavio.apps.eschoolshelves;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import portal.SchoolPortal;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.app.Main;
import telsavio.apps.eschoolshelves.model.Book;

/** Test helper: drives the app as a pupil would, against the stand-in portal. */
final class AppDriver {

    private static Path portalData;
    private static HttpServer portal;

    /** Runs the portal on the address Constants names, its data as shipped. */
    static void resetPortal() throws IOException {
        if (portalData == null) {
            portalData = Files.createTempFile("portal", ".json");
        }
        if (portal == null) {
            portal = SchoolPortal.start(URI.create(Constants.PORTAL_ADDRESS).getPort(), portalData);
        }
        Files.copy(Paths.get("stubs/portal/portal.json"), portalData, StandardCopyOption.REPLACE_EXISTING);
    }

    static void stopPortal() {
        portal.stop(0);
        portal = null;
    }

    static void editPortal(String regex, String replacement) throws IOException {
        String data = new String(Files.readAllBytes(portalData), StandardCharsets.UTF_8);
        Files.write(portalData, data.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
    }

    static Main app() {
        return (Main) RuntimeEnvironment.getApplication();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void login(MainActivity activity, String userName, String password) {
        ((EditText) activity.findViewById(R.id.user_name)).setText(userName);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        waitUntil(() -> app().statusType != Constants.STATUS_TYPE.loging);
    }

    /** Lina, who has three courses, logged in on a new start. */
    static MainActivity loggedIn() throws IOException {
        resetPortal();
        MainActivity activity = start();
        login(activity, "lina", "lina-pass");
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass as on a device: the clock runs and the window is drawn at each frame. */
    static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Makes Robolectric's download host behave as a device's: its DownloadManager hands out id 0
     * first, which every book's unset package id equals and a device never gives, so one request of
     * the test's own takes it; and the public Download folder lies under the external storage
     * directory.
     */
    static void prepareDownloads() {
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    }

    static Book book(String id) {
        return app().realm.where(Book.class).equalTo("id", id).findFirst();
    }

    /** Does the device's part for the book's three queued packages: writes each file, sets its status. */
    static void finishDownload(Book book, int status, byte[] media, byte[] pages, byte[] config) throws IOException {
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        long[] ids = {book.getMediaPackageId(), book.getPagesPackageId(), book.getConfigPackageId()};
        byte[][] contents = {media, pages, config};
        for (int i = 0; i < ids.length; i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(ids[i]));
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), contents[i]);
            request.setStatus(status);
        }
    }

    /** Lina's book, downloaded in full, on the main screen of a new start. */
    static MainActivity downloaded(String bookName, String id, byte[] media, byte[] pages, byte[] config) throws IOException {
        MainActivity activity = loggedIn();
        prepareDownloads();
        cell(activity, bookName).findViewById(R.id.download_icon).performClick();
        finishDownload(book(id), DownloadManager.STATUS_SUCCESSFUL, media, pages, config);
        return start();
    }

    static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the overflow menu's entry that shows the given text. */
    static void menu(MainActivity activity, String entry) {
        activity.findViewById(R.id.over_flow_button).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        withText(menu.getWindow().getDecorView(), entry).performClick();
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid cell of the named book as the grid shows it now, or null. */
    static View cell(MainActivity activity, String bookName) {
        idle();
        View title = withText(activity.findViewById(R.id.grid_view), bookName);
        // item_title stands in the title row of book_information, in the cell.
        return title == null ? null : (View) title.getParent().getParent().getParent();
    }
}
