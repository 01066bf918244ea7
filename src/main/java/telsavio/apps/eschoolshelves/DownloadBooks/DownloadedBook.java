/*
 * Handles the end of one DownloadManager download: it finds the book owning the download id, reads
 * the status saved for that id in the shared preference list, and updates the matching package's
 * status, size and the book's button flags in Realm. A successful non-empty file is copied into
 * the app's book directory, while "delete" removes all stored packages instead.
 * initializeDownloadedBookState is the entry point and must run first, since it sets the book,
 * file name, BookInfo and DeleteAndUnzipController the other methods read. Afterwards the main
 * screen is refreshed and the id leaves the list.
 */
package telsavio.apps.eschoolshelves.DownloadBooks;

import android.content.Context;
import android.os.Environment;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.Utils.SharedPreference;
import telsavio.apps.eschoolshelves.app.Main;
import telsavio.apps.eschoolshelves.model.Book;
import telsavio.apps.eschoolshelves.shelvesObject.BookInfo;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadedBook {

    private Book book;
    /**
     * The DownloadManager id of one package; every lookup matches it against the book's three
     * package id fields.
     */
    private long downloaded_id;
    private String fileName;
    private Context context;
    private BookInfo bookInfo;
    private DeleteAndUnzipController deleteAndUnzipController;
    private SharedPreference sharedPreference;

    public DownloadedBook(Context context, long downloaded_id) {
        this.downloaded_id = downloaded_id;
        this.context = context;
    }

    //Checks status of the downloaded package and updates the book accordingly
    public void initializeDownloadedBookState() {
        getBook();
        deleteAndUnzipController = new DeleteAndUnzipController(context);

        // If no book holds this id, book stays null and every state update is skipped, yet the id
        // is still removed from the shared preference list below.
        if(book != null) {
            setFileName();
            bookInfo = new BookInfo(book);
            // Statuses without a case here, such as "download", change no package but still reach
            // the layout update.
            String downloadStatus = ((Main)context.getApplicationContext()).getSharedPreference().getDataFromDownloadedList(downloaded_id);

            //Apply the saved download status to the package
            switch (downloadStatus) {
                case "failed":  setPackageDownloaded(Constants.downloadStatus.DOWNLOAD_FAILED, 0L); break;
                case "canceled": setPackageDownloaded(Constants.downloadStatus.DOWNLOAD_CANCELED, 0L); break;
                case "success": checkIfPackageIsNotEmpty(); break;
                // Deleting marks this package DELETE and also removes all three of the book's
                // stored packages, not just this one.
                case "delete": setPackageDownloaded(Constants.downloadStatus.DELETE, 0L); deleteBookFromStorage(); break;
            }
            updateMainActivityLayout();
        }

        ((Main)context.getApplicationContext()).getSharedPreference().deleteDataFromDownloadedList(downloaded_id);

    }

    //Check if the size of the downloaded file is greater than 0 bytes
    public void checkIfPackageIsNotEmpty() {
        File file = new File(fileName);
        // File.length returns 0 for a missing file as well as an empty one, so both count as a
        // failed download.
        long packageSize = file.length();

        if(packageSize > 0) {

            // Only a successful copy marks the package SUCCESSFUL with its byte size; in every
            // branch the downloaded file is deleted, so a failed package must be fetched again.
            if (copyFilesToInternalStorage(fileName)){
                setPackageDownloaded(Constants.downloadStatus.SUCCESSFUL, packageSize);
                //The package was copied. Now delete the downloaded file.
                deleteAllFiles();
            }else{
                setPackageDownloaded(Constants.downloadStatus.DOWNLOAD_FAILED, 0L);
                deleteAllFiles();
            }

        }else {
            setPackageDownloaded(Constants.downloadStatus.DOWNLOAD_FAILED, 0L);
            deleteAllFiles();
        }
    }

    //save new meta data to the realmDB and check which package is changing state.
    public void setPackageDownloaded(Constants.downloadStatus downloadStatus, long size) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();

            //Update the status and size of the package matching the download id
            String packageStatus = downloadStatus.name();
            // packageStatus starts as the plain status name and is only rewritten by checkStatus
            // for the matching package; if no package id matches, no field changes and the
            // unmapped status still drives the button update.
            if (book.getMediaPackageId() == (downloaded_id)) {
                packageStatus = checkStatus(downloadStatus, book.isMediaPackageDownload());
                book.setMediaPackageDownload(packageStatus);
                book.setMediaPackageSize(size);

            } else if (book.getPagesPackageId() == (downloaded_id)) {
                packageStatus = checkStatus(downloadStatus, book.isPagesPackageDownload());
                book.setPagesPackageDownload(packageStatus);
                book.setPagesPackageSize(size);

            } else if (book.getConfigPackageId() == (downloaded_id)) {
                packageStatus = checkStatus(downloadStatus, book.isConfigPackageDownload());
                book.setConfigPackageDownload(packageStatus);
                book.setConfigPackageSize(size);
            }

            // valueOf turns the name back into the enum; this holds because checkStatus only ever
            // returns enum names.
            checkActiveButtons(Constants.downloadStatus.valueOf(packageStatus));

            realm.copyToRealmOrUpdate(book);
            realm.commitTransaction();
        }finally {
            realm.close();
        }
    }

    //Return status based on the status of the downloaded file
    public String checkStatus(Constants.downloadStatus downloadStatus, String status) {

        //change status to failed update instead of failed download
        if(downloadStatus.equals(Constants.downloadStatus.DOWNLOAD_FAILED) && status.equals(Constants.downloadStatus.UPDATE_PENDING.name()))
            downloadStatus = Constants.downloadStatus.UPDATE_FAILED;

        //change status to cancel update instead of cancel download
        if(downloadStatus.equals(Constants.downloadStatus.DOWNLOAD_CANCELED) && status.equals(Constants.downloadStatus.UPDATE_PENDING.name()))
            downloadStatus = Constants.downloadStatus.UPDATE_CANCELED;

        // Only an update in progress changes the result: DOWNLOAD_FAILED with a stored
        // UPDATE_PENDING returns UPDATE_FAILED, while DOWNLOAD_FAILED with a stored
        // DOWNLOAD_PENDING stays DOWNLOAD_FAILED.
        return downloadStatus.name();
    }

    /**
     * Sets the book's button flags for the package's new status; it runs inside the Realm
     * transaction of setPackageDownloaded, so the flags are saved together with the status.
     * Statuses without a case, such as the pending ones, leave the flags unchanged.
     */
    public void checkActiveButtons(Constants.downloadStatus downloadStatus) {
        switch (downloadStatus) {
            case SUCCESSFUL :
                // Reading, deleting and updating become available only once BookInfo reports every
                // package successful; one finished package alone keeps the read button off.
                if(bookInfo.allPackagesAreSuccess()) {
                    book.setReadButtonActive(true);
                    book.setDeleteButtonActive(true);
                    book.setDownloadButtonStatus(Constants.buttonType.update.name());
                }else //hide the read button if not all packages are downloaded
                    book.setReadButtonActive(false);

                break;

            case DELETE:
                book.setDeleteButtonActive(false);
                book.setReadButtonActive(false);
                book.setUpdateButtonActive(false);
                book.setDownloadButtonActive(true);
                book.setDownloadButtonStatus(Constants.buttonType.download.name());
                break;

            //Show download button since something went wrong with the download
            case DOWNLOAD_FAILED:
            case DOWNLOAD_CANCELED:
                book.setDownloadButtonStatus(Constants.buttonType.download.name());
                book.setDownloadButtonActive(true);
                break;

            // A failed or canceled update keeps the book deletable and offers the update again,
            // whereas a failed or canceled first download only re-enables downloading.
            case UPDATE_CANCELED:
            case UPDATE_FAILED:
                book.setDownloadButtonStatus(Constants.buttonType.update.name());
                book.setUpdateButtonActive(true);
                book.setDeleteButtonActive(true);
                break;

        }
    }

    public void showAlertDialog(){
        if(((Main)context.getApplicationContext()).getMainActivity() != null)
            ((Main)context.getApplicationContext()).getMainActivity().showDownloadAlertDialog(book.getName());
    }

    public Boolean copyFilesToInternalStorage(String filePath) {
        //Subtract file path directory to get the name of the file
        String name = filePath.substring(filePath.lastIndexOf("/") + 1);

        try {
            InputStream myInput = new FileInputStream(filePath);
            // The copy keeps the downloaded file's name, taken after the last slash, and goes
            // under the book directory plus the user path; parent directories are created first
            // and an existing file is overwritten.
            File outputFile = new File(deleteAndUnzipController.getBookDirectory() + deleteAndUnzipController.getUserPath() + name);
            outputFile.getParentFile().mkdirs();
            outputFile.createNewFile();

            OutputStream myOutput = new FileOutputStream(outputFile, false);
            byte[] buffer = new byte[1024];
            int length;
            while((length = myInput.read(buffer)) > 0){
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.close();

        } catch (Exception e) {
            // Any exception while opening, copying or closing reports failure, which the caller
            // treats as a failed download.
            return false;
        }

        return true;
    }

    //Update main activity layout for each book.
    public void updateMainActivityLayout() {
        //Skip while all packages are still pending.
        if(bookInfo.allPackagesArePending())
            return;

        // Reached only once at least one package has left the pending state; it turns off the
        // cancel button, may show the failure alert, then asks the application to refresh the main
        // activity.
        setCancelButton();
        checkToShowDownloadAlert();
        ((Main)context.getApplicationContext()).updateMainActivity();
    }

    //Deactivate the cancel button
    private void setCancelButton() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        book.setCancelButtonActive(false);
        realm.copyToRealmOrUpdate(book);
        realm.commitTransaction();
        realm.close();
    }

    //If all packages failed, show alert
    public void checkToShowDownloadAlert() {
        if(bookInfo.allPackagesAreFailed())
            showAlertDialog();
    }

    //Get the book from realmDB
    public void getBook() {
        Realm realm = Realm.getDefaultInstance();
        // Three queries look for the id in each package id field; the first match in pages,
        // config, media order wins, and book stays unset when none match.
        Book pagesBook = realm.where(Book.class).equalTo("pagesPackageId",downloaded_id).findFirst();
        Book configBook = realm.where(Book.class).equalTo("configPackageId",downloaded_id).findFirst();
        Book mediaBook = realm.where(Book.class).equalTo("mediaPackageId",downloaded_id).findFirst();

        //Use the first book whose package id matches the download id
        if(pagesBook != null)
            book = pagesBook;
        else if(configBook != null)
            book = configBook;
        else if(mediaBook != null)
            book = mediaBook;
        realm.close();
    }

    //Delete the downloaded package file
    public void deleteAllFiles() {
        // This is the same external download path that setFileName builds, so the file removed is
        // the one just processed.
        String deletefileName = Environment.getExternalStorageDirectory().getPath()+ Constants.downloadedPath + book.getId();

        if(book.getMediaPackageId() == (downloaded_id))
            deleteAndUnzipController.deleteDirectory(new File(deletefileName + Constants.mediaName));
        else if (book.getConfigPackageId() == (downloaded_id))
            deleteAndUnzipController.deleteDirectory(new File(deletefileName + Constants.configName));
        else if(book.getPagesPackageId() == (downloaded_id))
            deleteAndUnzipController.deleteDirectory(new File(deletefileName + Constants.pagesName));
    }

    //Delete all packages of the book from storage
    private void deleteBookFromStorage() {
        // These are the book-directory locations of each of the three packages under the user
        // path, so all of them are removed whichever download id triggered the delete.
        deleteAndUnzipController.deleteDirectory(new File(deleteAndUnzipController.getBookDirectory() + deleteAndUnzipController.getUserPath() + book.getId() + Constants.mediaName));
        deleteAndUnzipController.deleteDirectory(new File(deleteAndUnzipController.getBookDirectory() + deleteAndUnzipController.getUserPath() + book.getId() + Constants.configName));
        deleteAndUnzipController.deleteDirectory(new File(deleteAndUnzipController.getBookDirectory() + deleteAndUnzipController.getUserPath() + book.getId() + Constants.pagesName));
    }

    public void setFileName(){
        // Same match order as deleteAllFiles, media then config then pages; if no package matches,
        // fileName stays null.
        if(book.getMediaPackageId() == (downloaded_id))
            fileName = Environment.getExternalStorageDirectory().getPath()+ Constants.downloadedPath + book.getId() + Constants.mediaName;

        else if(book.getConfigPackageId() == (downloaded_id))
            fileName = Environment.getExternalStorageDirectory().getPath()+ Constants.downloadedPath + book.getId() + Constants.configName;

        else if(book.getPagesPackageId() == (downloaded_id))
            fileName = Environment.getExternalStorageDirectory().getPath()+ Constants.downloadedPath + book.getId() + Constants.pagesName;
    }
}
