/*
 * Tests "Update shelves" from the overflow menu. Before each update, AppDriver.editPortal applies
 * a regex replacement to the portal's data, to drop a book, rename one or break the metadata's
 * shape. Each test then waits until statusType is back to normal, which marks the end of the
 * update. The tests check the shelves and realm afterwards: a book that left is removed from the
 * screen, from the realm and from disk, and a failed update leaves the books alone. In every case
 * the loader is hidden again and the controls are re-enabled.
 */
package telsavio.apps.eschoolshelves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telsavio.apps.eschoolshelves.AppDriver.app;
import static telsavio.apps.eschoolshelves.AppDriver.text;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.model.Book;

/** Update shelves, from the overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class UpdateShelvesTest {

    @Test
    public void updateRefreshesTheShelvesAndDropsTheBookThatLeft() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        // Creates the package folders a download of book 102 would leave in user 7's folder;
        // mkdirs returns true only when it creates them, so they must not already exist.
        File userFolder = new File(activity.getApplicationInfo().dataDir, "7");
        String[] packages = {Constants.mediaName, Constants.pagesName, Constants.configName};
        for (String suffix : packages) {
            assertTrue(new File(userFolder, "102" + suffix).mkdirs());
        }
        assertNotNull(AppDriver.cell(activity, "Fractions"));
        ((TextView) activity.findViewById(R.id.drawer_navigation_last_updated)).setText("");
        // Deletes the book object with id 102 along with its leading comma, so the array stays
        // valid JSON; going by the asserts, that book is titled Fractions.
        AppDriver.editPortal(",\\s*\\{\"id\": \"102\"[^}]*\\}", "");
        AppDriver.editPortal("\"name\": \"Numbers\"", "\"name\": \"Numbers and counting\"");

        AppDriver.menu(activity, "Update shelves");
        AppDriver.waitUntil(() -> app().statusType == Constants.STATUS_TYPE.normal);

        // There were 4 books before the update, and one fewer after book 102 leaves.
        assertEquals("3", text(activity, R.id.nb_of_books_value));
        assertNull(AppDriver.cell(activity, "Fractions"));
        assertNotNull(AppDriver.cell(activity, "Numbers and counting"));
        // The book that left must lose every package folder, as well as its realm record.
        for (String suffix : packages) {
            assertFalse(new File(userFolder, "102" + suffix).exists());
        }
        assertNull(app().realm.where(Book.class).equalTo("id", "102").findFirst());
        assertEquals(app().getSharedPreference().getUpdateDate(), text(activity, R.id.drawer_navigation_last_updated));
        assertFalse(text(activity, R.id.drawer_navigation_last_updated).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.update_loader).getVisibility());
    }

    @Test
    public void aFailedUpdateUnlocksTheControlsAndShowsWhy() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        // Turns "courses" into a string and moves the array under "shelves", so the metadata no
        // longer has the shape the app reads; the expected message for this is
        // R.string.unauthorized.
        AppDriver.editPortal("\"courses\": \\[", "\"courses\": \"none\", \"shelves\": [");
        AppDriver.menu(activity, "Update shelves");
        AppDriver.waitUntil(() -> app().statusType == Constants.STATUS_TYPE.normal);
        assertEquals(activity.getString(R.string.unauthorized),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.update_loader).getVisibility());

        // With the portal stopped, the next request finds no server, and the expected message
        // becomes R.string.no_internet.
        AppDriver.stopPortal();

        AppDriver.menu(activity, "Update shelves");
        // Checked before waiting: while the update runs, the loader shows and the overflow button
        // is disabled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_loader).getVisibility());
        assertFalse(activity.findViewById(R.id.over_flow_button).isEnabled());
        AppDriver.waitUntil(() -> app().statusType == Constants.STATUS_TYPE.normal);

        assertEquals(activity.getString(R.string.no_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.update_loader).getVisibility());
        assertTrue(activity.findViewById(R.id.over_flow_button).isEnabled());
        assertTrue(activity.findViewById(R.id.navigation_drawer_button).isEnabled());
        // Neither failed update may remove any of the 4 stored books.
        assertEquals(4, app().realm.where(Book.class).findAll().size());
    }

    @Test
    public void aScreenCreatedDuringAnUpdateIsRefreshedWhenItEnds() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        AppDriver.editPortal("\"name\": \"Numbers\"", "\"name\": \"Numbers and counting\"");

        AppDriver.menu(activity, "Update shelves");
        // This screen is created while the update is still running, and it must still get the
        // renamed book and enabled controls once the update ends.
        MainActivity again = AppDriver.start();
        AppDriver.waitUntil(() -> app().statusType == Constants.STATUS_TYPE.normal);

        assertNotNull(AppDriver.cell(again, "Numbers and counting"));
        assertEquals(View.GONE, again.findViewById(R.id.update_loader).getVisibility());
        assertTrue(again.findViewById(R.id.over_flow_button).isEnabled());
    }
}
