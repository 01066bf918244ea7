/*
 * Robolectric tests of the login form against portal data restored before each test. A right pair
 * fills the main screen and stores the user. A metadata answer missing the user name still logs
 * in. Each kind of failure leaves the user logged out with its own message.
 */
package telsavio.apps.eschoolshelves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static telsavio.apps.eschoolshelves.AppDriver.app;
import static telsavio.apps.eschoolshelves.AppDriver.text;

import android.view.View;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;

/** Logging in against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MainActivity activity;

    @Before
    public void startLoggedOut() throws Exception {
        AppDriver.resetPortal();
        activity = AppDriver.start();
    }

    @Test
    public void aRightPairOpensTheMainScreenAndStoresTheUser() {
        AppDriver.login(activity, "lina", "lina-pass");

        assertEquals(Constants.STATUS_TYPE.normal, app().statusType);
        assertEquals("Lina Farah", text(activity, R.id.user_name));
        // Lina's data holds four books in three courses, none downloaded yet.
        assertEquals("4", text(activity, R.id.nb_of_books_value));
        assertEquals("0", text(activity, R.id.download_book_value));
        ListAdapter courses = ((StickyListHeadersListView) activity.findViewById(R.id.courses_list_view)).getAdapter();
        assertEquals(3, courses.getCount());
        assertTrue(app().getSharedPreference().isUserExists());
        assertEquals("7", app().getSharedPreference().getCurrentUser().getUserNumber());
        assertNotNull(app().getSharedPreference().getCurrentUser().getJwt());
        // The stored user keeps the token the portal returned but not the password.
        assertNull(app().getSharedPreference().getCurrentUser().getPassword());
    }

    @Test
    public void metadataWithoutAUserNameOpensTheMainScreenForNoUser() throws Exception {
        // Removes the userName field, with its trailing comma, from the portal's JSON.
        AppDriver.editPortal("\"userName\": \"Lina Farah\",", "");

        AppDriver.login(activity, "lina", "lina-pass");

        assertEquals(Constants.STATUS_TYPE.normal, app().statusType);
        assertNotNull(activity.findViewById(R.id.grid_view));
        assertTrue(app().getSharedPreference().isUserExists());
        // A new start goes straight to the main screen, since a stored user exists.
        assertNotNull(AppDriver.start().findViewById(R.id.grid_view));
    }

    @Test
    public void failuresGoBackToTheLoginScreenWithTheirMessage() {
        // Order matters: the portal is stopped only for the last case, which shows the
        // no-connection message. resetPortal in the next test starts it again.
        assertLoginError("", "lina-pass", R.string.fillRequiredField);
        assertLoginError("lina", "wrong", R.string.logged_incorrect);
        assertLoginError("sami", "sami-pass", R.string.unauthorized);
        AppDriver.stopPortal();
        assertLoginError("lina", "lina-pass", R.string.no_internet);
    }

    /**
     * login waits until the status leaves logging in. Every failure must end logged out, with the
     * message visible, the button usable again and no user saved.
     */
    private void assertLoginError(String userName, String password, int message) {
        AppDriver.login(activity, userName, password);

        assertEquals(Constants.STATUS_TYPE.logout, app().statusType);
        assertEquals(activity.getString(message), text(activity, R.id.login_error_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_error_message_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
        assertFalse(app().getSharedPreference().isUserExists());
    }
}
