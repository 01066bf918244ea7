/*
 * Shows a packaged e-book in a Crosswalk web view once the runtime is ready. onXWalkReady runs a
 * fixed sequence: read the ids and archive names from the launching intent, clear previously
 * extracted book files, re-extract the bundled base archive when needed, unpack the user's three
 * package archives into the book folder, rewrite a path inside javascript/config.js, then load
 * index.html. The base archive is refreshed by comparing the installed version code with one kept
 * in the application's shared preferences. Leaving through the back key clears the web view cache
 * and deletes the extracted files again.
 */
package telsavio.apps.eschoolshelves.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import telsavio.apps.eschoolshelves.DownloadBooks.DeleteAndUnzipController;
import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.app.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;

public class WebViewActivity extends XWalkActivity {

    /**
     * Absolute book directory taken from the controller; every extracted path and the loaded URL
     * are built on it.
     */
    private String openBookFolder;
    private DeleteAndUnzipController deleteAndUnzipController;
    private String userId;
    private String eBookId;
    /**
     * Archive names from the intent extras; each is joined to the book folder and the controller's
     * user path to locate a package.
     */
    private String pagesFileName;
    private String configFileName;
    private String mediaFileName;
    List<File> files;
    private XWalkView mXWalkView;

    @Override
    protected void onXWalkReady() {
        setContentView(R.layout.crosswalk_layout);
        deleteAndUnzipController = new DeleteAndUnzipController(this);
        openBookFolder = deleteAndUnzipController.getBookDirectory();

        // Bundle values must be read first, because unZipPackages builds its archive paths from
        // the file names they set.
        setBundleValues();
        unZipEBook();
        unZipPackages();

        // config.js is one of the files the cleanup in unZipEBook deletes, so the edit finds it
        // only if an unzip step restored it; any failure is printed and the page still loads.
        try {
            editConfigFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mXWalkView = (XWalkView) findViewById(R.id.XWalkView_control);
        mXWalkView.loadUrl("file:///" + openBookFolder + "/index.html?name=" + userId + eBookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rewrites config.js in place, replacing every occurrence of the fixed package-data URL prefix
     * with a file URL to the book folder. Does nothing when the file is absent.
     */
    public void editConfigFile() throws Exception {
        File file;
        file = new File(openBookFolder + "/javascript/config.js");
        if (file.exists()) {
            String str = convertStreamToString(new FileInputStream(file));
            // Replacing your path
            str = str.replace("file:///data/data/telsavio.apps.eschoolshelves", "file:///" + openBookFolder);
            // Opening this stream truncates the file, which is why the whole content is read into
            // str first.
            FileOutputStream fileOutput = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutput);
            outputStreamWriter.write(str);
            outputStreamWriter.close();
            fileOutput.close();
        }
    }

    /**
     * Reads line by line and appends a newline after each line, so CRLF endings become LF and a
     * last line without a newline gains one. Closing the reader also closes the given stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled on ACTION_DOWN: the view is cleaned up and the activity
        // finished. Returning true keeps the superclass from handling the key as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                destroyWebView();
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects every regular file under parentDir by recursing into subdirectories; directories
     * themselves are not added to the result.
     */
    private List<File>
    getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    private void setBundleValues() {
        // The fields stay null when the intent carries no extras; userId comes from the
        // controller, not from the extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = deleteAndUnzipController.getUserId();
            eBookId = extras.getString("ebookId");
            pagesFileName = extras.getString("pagesFileName");
            configFileName = extras.getString("configFileName");
            mediaFileName = extras.getString("mediaFileName");
        }
    }

    private void unZipEBook() {
        // Extracted folders are always removed first. The base archive is copied and unpacked
        // again only when the app's version code has risen or the folder check fails. The new
        // version code is stored only after the copy.
        deleteUnzippedFiles();
        if (checkVersionCodeChanged() || !checkIfEbookFolderIsFound()) {
            try {
                // The raw archive is written to book.ebook inside the book folder and unpacked
                // there with an empty subfolder.
                this.getUnzipBase(openBookFolder + "/book.ebook", "");
                setVersionCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void unZipPackages() {
        // Each package archive sits under the book folder plus the user path and is unpacked
        // straight into the book folder, in the order config, media, pages.
        deleteAndUnzipController.unzipFile(openBookFolder + deleteAndUnzipController.getUserPath() + configFileName, openBookFolder, "");
        deleteAndUnzipController.unzipFile(openBookFolder + deleteAndUnzipController.getUserPath() + mediaFileName, openBookFolder, "");
        deleteAndUnzipController.unzipFile(openBookFolder + deleteAndUnzipController.getUserPath() + pagesFileName, openBookFolder, "");
    }

    private Boolean checkIfEbookFolderIsFound() {
        return new File(openBookFolder + "/index.html?name=" + userId + eBookId).exists();
    }

    /**
     * Copies the raw resource named bookbase to bookLocation in 1024-byte chunks and closes both
     * streams, so the copy is finished before the controller unzips that file into the book
     * folder. The resource id is looked up by name at run time.
     */
    private void getUnzipBase(String bookLocation, String subFolder) throws IOException {
        InputStream is = getResources().openRawResource(getResources().getIdentifier("bookbase", "raw", getPackageName()));
        File targetFolder = new File(bookLocation);
        OutputStream out = new FileOutputStream(targetFolder);
        byte buf[] = new byte[1024];
        int len;
        while ((len = is.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        is.close();
        out.close();
        deleteAndUnzipController.unzipFile(bookLocation, openBookFolder, subFolder);
    }

    @Override
    public void onBackPressed() {
        // Cleans up without calling the superclass, so this method by itself does not finish the
        // activity.
        destroyWebView();
    }

    /**
     * True only when the installed code is strictly greater than the stored one, e.g. installed 12
     * against stored 11. Equal or lower codes keep the existing extraction.
     */
    public boolean checkVersionCodeChanged() {
        int versionCodeOnSharedPrefs = ((Main) getApplicationContext()).getSharedPreference().getVersionCode();
        int versionCodeOnCode = getVersionCode();
        return (versionCodeOnCode > versionCodeOnSharedPrefs);
    }

    public void setVersionCode() {
        ((Main) getApplicationContext()).getSharedPreference().setVersionCode();
    }

    /**
     * Returns 0 if the package lookup fails; checkVersionCodeChanged then reports a change only if
     * the stored code is negative.
     */
    public int getVersionCode() {
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) { }
        return versionCode;
    }

    private void destroyWebView() {
        // mXWalkView is null before onXWalkReady and after onDestroy, so in those states neither
        // the cache nor the extracted files are touched.
        if (mXWalkView != null) {
            // clear all the resource cached.
            mXWalkView.clearCache(true);
            deleteUnzippedFiles();
        }
    }

    /**
     * Removes the extracted page folders and the two script files. The same list runs before each
     * extraction and when leaving the book.
     */
    private void deleteUnzippedFiles() {
        deleteAndUnzipController.deleteDirectory(new File(openBookFolder + "/files/large"));
        deleteAndUnzipController.deleteDirectory(new File(openBookFolder + "/files/small"));
        deleteAndUnzipController.deleteDirectory(new File(openBookFolder + "/files/extfile"));
        deleteAndUnzipController.deleteDirectory(new File(openBookFolder + "/files/pageConfig"));

        deleteAndUnzipController.deleteDirectory(new File(openBookFolder + "/javascript/config.js"));
        deleteAndUnzipController.deleteDirectory(new File(openBookFolder + "/javascript/editor.js"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view exists only after onXWalkReady has run, so pause and resume may arrive before
        // it and are guarded.
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
            mXWalkView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mXWalkView != null) {
            mXWalkView.resumeTimers();
            mXWalkView.onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXWalkView != null) {
            mXWalkView.onDestroy();
            // Nulling the field makes later destroyWebView calls skip the view.
            mXWalkView = null;
        }
    }
}
