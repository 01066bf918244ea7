/*
 * Holds the app's fixed strings, codes and enums: portal service addresses built from one base,
 * suffixes for downloaded book package files, preference file and key names, and enums that route
 * responses and track download state.
 */
package telsavio.apps.eschoolshelves.Utils;

public final class Constants {
    public static final String MAIN_ADDRES = "www.books-portal.example/";
    public static final String HTTP_PROTOCOL = "https://";
    // The system property portal.address (protocol and host, ending in "/") takes the place of both.
    public static final String PORTAL_ADDRESS = System.getProperty("portal.address", HTTP_PROTOCOL + MAIN_ADDRES);
    /**
     * Every address below is fixed when the class loads, so setting portal.address after that
     * changes nothing.
     */
    public static final String LOGIN_SERVICE_ADDRESS = PORTAL_ADDRESS + "account/webservice/account/apploginservice/appsLogin";
    public static final String OFFLINE_READER_ADDRESS = PORTAL_ADDRESS + "webservice/telsavio/ebook/ebookOfflineReaderSyncronization";
    /**
     * Ends with ebookID= so a book id can be appended directly; the package and platform fragments
     * begin with & to add further query parameters.
     */
    public static final String DOWNLOAD_SERVICE_ADDRESS = PORTAL_ADDRESS + "GetOfflineEbookServlet?ebookID=";
    public static final String DOWNLOAD_SERVICE_PACKAGE = "&package=";
    public static final String DOWNLOAD_SERVICE_PLATFORM = "&platform=";
    public static final String REALM_NAME = "telsavio_shelves.realm";
    public static final String mediaName = "-common-media.ebook";
    public static final String pagesName = "-common-pages.ebook";
    public static final String configName = "-android-config.ebook";
    public static final String downloadedPath = "/Download/telsavio shelves/";
    public static final String ABOUT_US_SERVICE_ADDRESS = "http://www.about-page.example";
    public static final String PREFS_NAME = "parent_prefs_file";
    public static final String PREFS_DOWNLOADED_BOOK = "pref_downloaded_book";
    public static final String PREFS_USER_EXISTS = "user_exists";
    public static final String JWT_KEY = "jwt";
    public static final String PREFS_USER_NUMBER = "userNumber";
    /**
     * Package and platform codes pair up per file type: pages 1 and 1, config 2 and 3, media 3 and
     * 1.
     */
    public static final Integer pagesPackage = 1;
    public static final Integer configPackage = 2;
    public static final Integer mediaPackage = 3;
    public static final Integer pagesPlatform = 1;
    public static final Integer configPlatform = 3;
    public static final Integer mediaPlatform = 1;
    public static final int VERSION_NUMBER = 1;
    public static final int REQUEST_PERMISSION = 1;
    public static final String STORAGE_PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Array form of STORAGE_PERMISSION, since requestPermissions takes a String array.
     */
    public static String[] PERMISSIONS = {STORAGE_PERMISSION};

    /**
     * CustomWebService switches on loging and update to choose a response handler; logout and
     * normal have no case there.
     */
    public enum STATUS_TYPE{
        loging,
        logout,
        update,
        normal
    }
    public enum downloadStatus {
        NONE, UPDATE_PENDING,
        UPDATE_FAILED,
        DOWNLOAD_PENDING,
        DOWNLOAD_FAILED,
        SUCCESSFUL,
        DOWNLOAD_CANCELED,
        UPDATE_CANCELED,
        DELETE
    }
    public enum buttonType {
        none,
        download,
        update
    }
    public enum LOGIN_ERROR_MESSAGE {
        noInternet,
        fillRequiredField,
        loggedIncorrect,
        unauthorized,
        server
    }
}
