/*
 * Tests what the app does at start. One test starts with no stored user and expects the login
 * screen and a storage permission request. Another stores a user and that user's metadata, then
 * expects the main screen with the user's name and book counts. The third marks the permission as
 * refused once before, then expects a dialog that leads to the app's settings page and, after a
 * cancelled return, a second dialog whose negative button finishes the activity.
 */
package telsavio.apps.eschoolshelves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static telsavio.apps.eschoolshelves.AppDriver.app;
import static telsavio.apps.eschoolshelves.AppDriver.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.Utils.User;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.shelvesResponse.MetaDataResponse;

/** The start, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutStartOpensOnTheLoginScreenAndAsksForStorage() {
        MainActivity activity = AppDriver.start();

        assertNotNull(activity.findViewById(R.id.login_button));
        assertEquals(Constants.STATUS_TYPE.logout, app().statusType);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void storedUserStartOpensOnTheMainScreen() throws Exception {
        User user = new User();
        user.setInformation("lina", "lina-pass");
        user.setUserNumber("7");
        app().getSharedPreference().setCurrentUser(user);
        // Takes the first user's metadata from the same data file the stub portal serves and sets
        // its userNumber to "7", so it belongs to the stored user.
        JSONObject metadata = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/portal.json"))))
                .getJSONArray("users").getJSONObject(0).getJSONObject("metadata").put("userNumber", "7");
        // The stub realm keeps objects in memory for the life of the process, so the start below
        // finds this record.
        app().realm.executeTransaction(realm -> realm.createOrUpdateObjectFromJson(MetaDataResponse.class, metadata.toString()));

        // The application's onCreate is run again after the user and metadata are stored, so what
        // it loads at start includes them.
        app().onCreate();
        MainActivity activity = AppDriver.start();

        assertEquals(Constants.STATUS_TYPE.normal, app().statusType);
        assertEquals("Lina Farah", text(activity, R.id.user_name));
        // Taken from that user's metadata in the data file: 4 books, and 0 downloaded because
        // nothing has been downloaded yet.
        assertEquals("4", text(activity, R.id.nb_of_books_value));
        assertEquals("0", text(activity, R.id.download_book_value));
    }

    @Test
    public void afterARefusalTheSettingsDialogShowsAndComingBackChecksAgain() {
        // With the permission marked as already asked once, the start is expected to show the
        // settings dialog rather than only request the permission.
        app().getSharedPreference().setUserPermissionPressed(true);
        MainActivity activity = AppDriver.start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to allow access permission to your storage", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The settings page must be started for a result, so that coming back from it reaches the
        // activity and the permission is checked again.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // A cancelled return stands for coming back without granting the permission, which must
        // raise a new dialog, a different object from the first one, and show it.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);
        assertEquals(true, again != dialog && again.isShowing());
        // Refusing a second time finishes the main activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(true, activity.isFinishing());
    }
}
