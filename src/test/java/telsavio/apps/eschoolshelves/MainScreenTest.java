/*
 * Robolectric tests of the logged-in main screen. They cover the course list in the navigation
 * drawer and the grid of shelves it selects, the empty layout for a user with no courses, and cell
 * recycling. They also cover the drawer's counts and the overflow menu's delete, language, about
 * and logout entries. Most tests log Lina in through AppDriver and let drawer animations finish
 * with AppDriver.frames before checking the drawer's state.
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

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.adapters.CoursesAdapter;

/** The main screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void choosingACourseShowsItsShelvesAndBooks() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        StickyListHeadersListView list = activity.findViewById(R.id.courses_list_view);
        CoursesAdapter courses = (CoursesAdapter) list.getAdapter();
        // Courses 0 and 1 fall under one section header and course 2 under another, which reads
        // Languages.
        assertEquals(courses.getHeaderId(0), courses.getHeaderId(1));
        assertTrue(courses.getHeaderId(1) != courses.getHeaderId(2));
        assertEquals("Languages", text(courses.getHeaderView(2, null, list), R.id.header_text));
        // The first course is selected on login. Its grid shows a shelf with no books as an Empty
        // cell, and a Workbooks header at position 2.
        assertEquals(1, courses.getItem(0).getSelectedCourse());
        View grid = activity.findViewById(R.id.grid_view);
        assertNotNull(AppDriver.withText(grid, "Empty"));
        assertEquals("Workbooks", text(activity.getBooksAdapter().getHeaderView(2, null, (ViewGroup) grid), R.id.header_text));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer first so that choosing a course can be seen to close it.
        activity.findViewById(R.id.navigation_drawer_button).performClick();
        AppDriver.frames(activity);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.navigation_view)));

        // Clicks position 1, the second course, on the list that the sticky-header view wraps.
        list.getWrappedList().performItemClick(null, 1, 1);
        AppDriver.frames(activity);

        // Only the chosen course is marked as selected.
        assertEquals(0, courses.getItem(0).getSelectedCourse());
        assertEquals(1, courses.getItem(1).getSelectedCourse());
        assertEquals(0, courses.getItem(2).getSelectedCourse());
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigation_view)));
        // Plants belongs to the second course's shelves and Numbers to the first's; the new course
        // has no empty shelf.
        assertNotNull(AppDriver.cell(activity, "Plants"));
        assertNull(AppDriver.cell(activity, "Numbers"));
        assertNull(AppDriver.withText(grid, "Empty"));
    }

    @Test
    public void aUserWithoutCoursesSeesTheEmptyLayout() throws Exception {
        AppDriver.resetPortal();
        MainActivity activity = AppDriver.start();
        // Omar has no courses.
        AppDriver.login(activity, "omar", "omar-pass");

        assertEquals("Omar Said", text(activity, R.id.user_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty__material_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void aRecycledCellShowsNoCoverForABookWithoutOne() throws Exception {
        AppDriver.resetPortal();
        // Sets the Fractions book's icon to JSON null; $1 puts back the name and the icon key that
        // the group captured.
        AppDriver.editPortal("(\"name\": \"Fractions\", \"icon\": )\"[^\"]*\"", "$1null");
        MainActivity activity = AppDriver.start();
        AppDriver.login(activity, "lina", "lina-pass");

        // Asks the adapter for position 1, Fractions, while reusing the Numbers cell, as a
        // scrolling grid would.
        View cell = activity.getBooksAdapter().getView(1, AppDriver.cell(activity, "Numbers"), activity.findViewById(R.id.grid_view));

        assertEquals("Fractions", text(cell, R.id.item_title));
        // The recycled cell must not keep the Numbers cover.
        assertNull(((ImageView) cell.findViewById(R.id.book_profile)).getDrawable());
    }

    @Test
    public void theToolbarButtonOpensAndClosesTheDrawer() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View navigation = activity.findViewById(R.id.navigation_view);

        activity.findViewById(R.id.navigation_drawer_button).performClick();
        AppDriver.frames(activity);
        assertTrue(drawer.isDrawerOpen(navigation));
        assertEquals("4", text(activity, R.id.nb_of_books_value));
        assertEquals("0", text(activity, R.id.download_book_value));
        // The last-updated text equals the date kept in shared preferences, and the version line
        // shows 1.3.1.
        assertEquals(app().getSharedPreference().getUpdateDate(), text(activity, R.id.drawer_navigation_last_updated));
        assertEquals("1.3.1", text(activity, R.id.drawer_navigation_version_number));

        // The same button closes an open drawer.
        activity.findViewById(R.id.navigation_drawer_button).performClick();
        AppDriver.frames(activity);
        assertFalse(drawer.isDrawerOpen(navigation));
    }

    @Test
    public void enableDeleteTogglesTheDeleteButtons() throws Exception {
        MainActivity activity = AppDriver.loggedIn();

        AppDriver.menu(activity, "Enable delete");
        assertTrue(activity.deleteButtonsActive);
        // Each cell's delete icon follows the activity's flag.
        assertTrue(AppDriver.cell(activity, "Numbers").findViewById(R.id.delete_icon).isClickable());

        AppDriver.menu(activity, "Disable delete");
        assertFalse(activity.deleteButtonsActive);
        assertFalse(AppDriver.cell(activity, "Numbers").findViewById(R.id.delete_icon).isClickable());
    }

    @Test
    public void theLanguageDialogSetsTheChosenLanguage() throws Exception {
        MainActivity activity = AppDriver.loggedIn();

        AppDriver.menu(activity, "Language");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // English is checked at first; choosing Arabic and then OK switches the app locale.
        assertTrue(((RadioButton) dialog.findViewById(R.id.language_english_btn)).isChecked());
        dialog.findViewById(R.id.language_arabic_btn).performClick();
        dialog.findViewById(R.id.language_ok_button).performClick();
        assertEquals("ar", app().getCurrentLocale().getLanguage());
        View navigation = activity.findViewById(R.id.navigation_view);
        // With the drawer half open, the main view moves by minus half the drawer's width: a slide
        // of 0.5 on width w gives -0.5w.
        activity.onDrawerSlide(navigation, 0.5f);
        assertEquals(-0.5f * navigation.getWidth(), activity.findViewById(R.id.main_activity_view).getTranslationX(), 0.01f);

        AppDriver.menu(activity, "Language");
        // The menu shows the same dialog object again, now with Arabic checked, and Cancel
        // discards the French choice.
        assertTrue(((RadioButton) dialog.findViewById(R.id.language_arabic_btn)).isChecked());
        dialog.findViewById(R.id.language_francais_btn).performClick();
        dialog.findViewById(R.id.language_cancel_button).performClick();
        assertEquals("ar", app().getCurrentLocale().getLanguage());
    }

    @Test
    public void aboutUsOpensThePublishersPage() throws Exception {
        MainActivity activity = AppDriver.loggedIn();

        AppDriver.menu(activity, "About us");

        // About us starts a VIEW intent for the about page address in Constants.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(Constants.ABOUT_US_SERVICE_ADDRESS), intent.getData());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndTheDownloads() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        AppDriver.prepareDownloads();
        // Starts one book's download so that logout has requests to cancel.
        AppDriver.cell(activity, "Numbers").findViewById(R.id.download_icon).performClick();

        AppDriver.menu(activity, "Logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Declining keeps the user and all 4 requests: prepareDownloads's one and the book's
        // three.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(app().getSharedPreference().isUserExists());
        assertEquals(4, shadowOf(downloads).getRequestCount());

        AppDriver.menu(activity, "Logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Confirming removes the book's three requests, leaving 1. It also empties the pending
        // list, forgets the user and restarts MainActivity.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(app().getSharedPreference().getAllDownloadedList().isEmpty());
        assertFalse(app().getSharedPreference().isUserExists());
        assertEquals(Constants.STATUS_TYPE.logout, app().statusType);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Runs the application setup again, as in a new process, so the next start opens the login
        // form.
        app().onCreate();
        assertNotNull(AppDriver.start().findViewById(R.id.login_button));
    }
}
