/*
 * Builds the download links for a book's pages, config and media packages, stores the download
 * time on the book in Realm, and enqueues each package still awaiting download with Android's
 * DownloadManager. setServices must run before startDownload, since only it fills the link fields.
 * Each enqueued id is kept both in the app's shared preference list and in the book's matching
 * package id field, which lets completion handling map a finished download back to its book and
 * package.
 */
package telsavio.apps.eschoolshelves.DownloadBooks;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.Utils.SharedPreference;
import telsavio.apps.eschoolshelves.app.Main;
import telsavio.apps.eschoolshelves.model.Book;

import io.realm.Realm;

public class DownloadBookService {

    private Context context;
    private DownloadManager downloadManager;
    private Book eBook;
    private String filePathForPages;
    private String filePathForConfig;
    private String filePathForMedia;

    public DownloadBookService(Context context, Book eBook) {
        this.context = context;
        this.eBook =  eBook;
    }

    //Set download link of all packages, based on the platform, package, and book id
    public void setServices() {
        // Each link is address + book id + platform marker + platform + package marker + package,
        // so the three links differ only in their platform and package constants.
        filePathForPages   = Constants.DOWNLOAD_SERVICE_ADDRESS + eBook.getId() + Constants.DOWNLOAD_SERVICE_PLATFORM +
                Constants.pagesPlatform + Constants.DOWNLOAD_SERVICE_PACKAGE + Constants.pagesPackage;

        filePathForConfig = Constants.DOWNLOAD_SERVICE_ADDRESS + eBook.getId() + Constants.DOWNLOAD_SERVICE_PLATFORM +
                Constants.configPlatform + Constants.DOWNLOAD_SERVICE_PACKAGE + Constants.configPackage;

        filePathForMedia = Constants.DOWNLOAD_SERVICE_ADDRESS + eBook.getId() + Constants.DOWNLOAD_SERVICE_PLATFORM +
                Constants.mediaPlatform + Constants.DOWNLOAD_SERVICE_PACKAGE + Constants.mediaPackage;
    }

    //Save the download timestamp, then enqueue every package that is pending or not downloaded yet.
    public void startDownload() {
        Realm realm = Realm.getDefaultInstance();
        try{
            realm.beginTransaction();
            // lastDownload is set to the book's current lastUpdate value and dateDownload to the
            // current epoch time in milliseconds, written as a decimal string.
            eBook.setLastDownload(eBook.getLastUpdate());
            eBook.setDateDownload(String.valueOf(System.currentTimeMillis()));
            realm.copyToRealmOrUpdate(eBook);
            realm.commitTransaction();

        }finally {
            realm.close();
        }


        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //Download packages whose status is pending or empty
        if(eBook.isMediaPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_PENDING.name())
                || eBook.isMediaPackageDownload().equals(Constants.downloadStatus.UPDATE_PENDING.name())
                || eBook.isMediaPackageDownload().isEmpty())
            startDownloadFiles(filePathForMedia, Constants.mediaName);

        // A package is enqueued when its status is DOWNLOAD_PENDING, UPDATE_PENDING or an empty
        // string; any other status, such as SUCCESSFUL, skips it, so calling this again only
        // fetches packages still in one of those states.
        if(eBook.isPagesPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_PENDING.name())
                || eBook.isPagesPackageDownload().equals(Constants.downloadStatus.UPDATE_PENDING.name())
                || eBook.isPagesPackageDownload().isEmpty())
            startDownloadFiles(filePathForPages, Constants.pagesName);

        if(eBook.isConfigPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_PENDING.name())
                || eBook.isConfigPackageDownload().equals(Constants.downloadStatus.UPDATE_PENDING.name())
                || eBook.isConfigPackageDownload().isEmpty())
            startDownloadFiles(filePathForConfig, Constants.configName);

    }

    //Enqueue the file in the download manager, saving to
    // Download/telsavio shelves/<book id><package suffix>
    public void startDownloadFiles(String linkToDownload, String whichPackage){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(linkToDownload));
        // The file lands in the public Downloads directory under "telsavio shelves", named by the
        // book id followed by the package constant, and the notification carries the book name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "telsavio shelves/" + eBook.getId()+whichPackage);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE).setTitle(eBook.getName());
        long idNumber = downloadManager.enqueue(request);

        //Persist the download_id to shared preference.
        SharedPreference sharedPreference =((Main)context.getApplicationContext()).getSharedPreference();
        // The id is stored with status "download" as soon as it is enqueued, so the shared
        // preference list holds it while the download is in flight.
        sharedPreference.setDownloadedIdList(idNumber, "download");

        //set download_id number to the Book model
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The package constant picks which id field on the book receives the new DownloadManager
        // id; a name matching none of the three leaves the ids unchanged, but the book is still
        // written back.
        switch (whichPackage) {
            case Constants.pagesName: eBook.setPagesPackageId(idNumber); break;
            case Constants.mediaName: eBook.setMediaPackageId(idNumber); break;
            case Constants.configName: eBook.setConfigPackageId(idNumber); break;
        }
        realm.copyToRealmOrUpdate(eBook);
        realm.commitTransaction();
        realm.close();
    }
}
