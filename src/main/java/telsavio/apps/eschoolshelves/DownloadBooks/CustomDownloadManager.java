package telsavio.apps.eschoolshelves.DownloadBooks;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import telsavio.apps.eschoolshelves.Utils.SharedPreference;
import telsavio.apps.eschoolshelves.app.Main;

public class CustomDownloadManager {

    private Context context;
    private DownloadManager manager;

    public CustomDownloadManager(Context context) {
        this.context = context;
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /*
     * Check status of the package in the download manager and record whether
     * it succeeded or failed, then update the downloaded book state.
     */
    public void setDownloadManagerStatus(Long downloadId) {

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        Cursor cursor = manager.query(q);

        if (cursor == null) {
            editSharedPreference(downloadId, "failed");
        } else {

            while (cursor.moveToNext()) {

                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (status) {
                    //Check for failed download
                    case DownloadManager.STATUS_FAILED:
                        editSharedPreference(downloadId, "failed");
                        break;

                    //Download successful
                    case DownloadManager.STATUS_SUCCESSFUL:
                        editSharedPreference(downloadId, "success");
                        break;
                }
            }
            cursor.close();
        }
    }

    /*
     * Remove the download id from the download manager and mark it as canceled in shared preference.
     */

    public void removeFromDownloadManager(Long downloadId) {

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        Cursor cursor = manager.query(q);

        while (cursor.moveToNext()) {
            manager.remove(downloadId);
        }

        cursor.close();
        editSharedPreference(downloadId, "canceled");

    }

    //Save download status to shared preference. Called when a download completed or is canceled
    public void editSharedPreference(Long downloadId, String downloadStatus) {
        SharedPreference sharedPreference = ((Main) context.getApplicationContext()).getSharedPreference();
        sharedPreference.setDownloadedIdList(downloadId, downloadStatus);
        checkIfMainActivityIsFound(downloadId);
    }

    //If the application context is available, update the state of the downloaded book
    private void checkIfMainActivityIsFound(Long downloadId) {
        if (context.getApplicationContext() != null) {
            DownloadedBook downloadedBook = new DownloadedBook(context, downloadId);
            downloadedBook.initializeDownloadedBookState();
        }
    }
}
