package telsavio.apps.eschoolshelves;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.SchoolPortal;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.app.Main;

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

    static void editPortal(String from, String to) throws IOException {
        String data = new String(Files.readAllBytes(portalData), StandardCharsets.UTF_8);
        Files.write(portalData, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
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
        idle();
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

    /** The grid cell of the named book, as the grid shows it now. */
    static View cell(MainActivity activity, String bookName) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = find(activity.findViewById(R.id.grid_view), bookName);
        if (found == null) {
            throw new AssertionError("no cell for " + bookName);
        }
        return found;
    }

    private static View find(View view, String bookName) {
        if (view.getId() == R.id.book_information) {
            return text(view, R.id.item_title).equals(bookName) ? (View) view.getParent() : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), bookName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
