/*
 * Image button whose click does different work depending on its view id: the download icon starts,
 * cancels or updates a book's download, the delete icon asks for confirmation before marking the
 * book deleted, and the read icon opens WebViewActivity for the book's files. setBook must be
 * called before any click, as every branch reads eBook and the download paths also use progressBar
 * and deleteIcon. Each state change goes through startRealmTransaction, which updates the book's
 * flags and statuses in one Realm transaction and writes the book back before the download
 * service, download manager or shared preferences are used.
 */
package telsavio.apps.eschoolshelves.BookLayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import telsavio.apps.eschoolshelves.DownloadBooks.CustomDownloadManager;
import telsavio.apps.eschoolshelves.DownloadBooks.DownloadBookService;
import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.activity.WebViewActivity;
import telsavio.apps.eschoolshelves.model.Book;

import io.realm.Realm;

public class CustomButton extends AppCompatImageView implements View.OnClickListener {
    Book eBook;
    Context context;
    ProgressBar progressBar;
    CustomButton deleteIcon;

    public CustomButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor keeps the context and registers the click listener; the other two
     * leave clicks unhandled.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnClickListener(this);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBook(Book book,ProgressBar progressBar,CustomButton deleteIcon){
        this.eBook = book;
        this.progressBar = progressBar;
        this.deleteIcon = deleteIcon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_icon:{
                // The flags are checked in order, so if several are true, download wins over
                // cancel and cancel over update. The transaction runs first so the new state is
                // committed before the download starts or is removed.
                if(eBook.isDownloadButtonActive()){
                    startRealmTransaction("download");
                    startDownload();

                }
                else if(eBook.isCancelButtonActive()){
                    startRealmTransaction("cancel");
                    stopDownload();
                }

                else if(eBook.isUpdateButtonActive()){
                    startRealmTransaction("update");
                    startDownload();
                }
                break;
            }
            case R.id.delete_icon:{
                if(eBook.isDeleteButtonActive()){

                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    final AlertDialog alertDialog;
                    // setCancelable(false) means only the two buttons close the dialog; back
                    // presses and outside taps do not.
                    alertDialogBuilder.setMessage("Are you sure you want to delete this book?")
                            .setCancelable(false)
                            .setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            confirmDelete();
                                        }
                                    })

                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
                break;
            }
            case R.id.read_icon:{
                if(eBook.isReadButtonActive()) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity launch the screen from a context
                    // that is not an Activity; the three file names are the book id plus the
                    // suffixes held in Constants.
                    Intent web_view = new Intent(context.getApplicationContext(), WebViewActivity.class);
                    web_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    web_view.putExtra("ebookId", eBook.getId());
                    web_view.putExtra("pagesFileName", eBook.getId() + Constants.pagesName);
                    web_view.putExtra("configFileName", eBook.getId() + Constants.configName);
                    web_view.putExtra("mediaFileName", eBook.getId() + Constants.mediaName);
                    context.startActivity(web_view);
                }
                break;
            }
        }
    }

    /**
     * Book state is committed first, then the three package ids are marked for deletion. The cast
     * requires the button's context to be MainActivity, otherwise it throws ClassCastException.
     */
    private void confirmDelete(){
        startRealmTransaction("delete");
        deleteBookFromStorage();
        ((MainActivity)context).deActivateDeleteButtons();
    }

    private void startDownload(){
        DownloadBookService downloadBookService = new DownloadBookService(context,eBook);
        downloadBookService.setServices();
        downloadBookService.startDownload();
        progressBar.setVisibility(ProgressBar.VISIBLE);

    }

    /**
     * Removes the three package ids stored on the book from the download manager; the cancel
     * transaction leaves those ids unchanged, so the ids stored before the click are the ones
     * used.
     */
    private void stopDownload(){
        CustomDownloadManager customDownloadManager = new CustomDownloadManager(context);
        customDownloadManager.removeFromDownloadManager(eBook.getMediaPackageId());
        customDownloadManager.removeFromDownloadManager(eBook.getPagesPackageId());
        customDownloadManager.removeFromDownloadManager(eBook.getConfigPackageId());

    }

    /**
     * Opens the default Realm, applies the action's changes to eBook inside a transaction, then
     * copyToRealmOrUpdate writes the whole book before the commit and close. An unknown action
     * string changes nothing but still writes the book.
     */
    private void startRealmTransaction(String action){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        switch (action){
            case "download":{

                setDBValues();
                downloadBook();
                break;
            }
            case "cancel":{
                cancelBook();
                break;
            }
            case "update":{
                setDBValues();
                updateBook();
                break;
            }
            case "delete":{
                deleteBook();
                break;
            }
        }
        realm.copyToRealmOrUpdate(eBook);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Shared by download and update: marks cancel active, swaps this icon to the active cancel
     * image, greys the delete icon only if it is activated, and resets the three package ids to 0.
     */
    private void setDBValues(){
        eBook.setCancelButtonActive(true);
        this.setImageResource(R.drawable.active_cancel_download);

        if(deleteIcon.isActivated())
            deleteIcon.setImageResource(R.drawable.inactive_delete_icon);

        eBook.setConfigPackageId(0L);
        eBook.setMediaPackageId(0L);
        eBook.setPagesPackageId(0L);
    }
    /**
     * Each of the three packages gets the enum constant's name as its status string, here
     * DOWNLOAD_PENDING.
     */
    private void downloadBook(){
        eBook.setDownloadButtonActive(false);
        eBook.setConfigPackageDownload(Constants.downloadStatus.DOWNLOAD_PENDING.name());
        eBook.setMediaPackageDownload(Constants.downloadStatus.DOWNLOAD_PENDING.name());
        eBook.setPagesPackageDownload(Constants.downloadStatus.DOWNLOAD_PENDING.name());
    }

    /**
     * Unlike a fresh download, an update also turns off delete while the packages are
     * UPDATE_PENDING.
     */
    private void updateBook(){
        eBook.setUpdateButtonActive(false);
        eBook.setDeleteButtonActive(false);
        eBook.setConfigPackageDownload(Constants.downloadStatus.UPDATE_PENDING.name());
        eBook.setMediaPackageDownload(Constants.downloadStatus.UPDATE_PENDING.name());
        eBook.setPagesPackageDownload(Constants.downloadStatus.UPDATE_PENDING.name());
    }

    /**
     * Returns the book to its not-downloaded state: download enabled, delete and read disabled,
     * each package marked DELETE. Package ids are left as they are, so deleteBookFromStorage still
     * finds them.
     */
    private void deleteBook(){
        eBook.setDownloadButtonActive(true);
        eBook.setDeleteButtonActive(false);
        eBook.setReadButtonActive(false);
        eBook.setConfigPackageDownload(Constants.downloadStatus.DELETE.name());
        eBook.setMediaPackageDownload(Constants.downloadStatus.DELETE.name());
        eBook.setPagesPackageDownload(Constants.downloadStatus.DELETE.name());
    }

    /**
     * Only disables delete and greys this icon; the cancel flag itself keeps its value.
     */
    private void cancelBook(){
        eBook.setDeleteButtonActive(false);
        this.setImageResource(R.drawable.inactive_cancel_download);
    }

    /**
     * Sends each of the three package ids with the "delete" action to the download manager's
     * shared preferences.
     */
    private void deleteBookFromStorage(){
        CustomDownloadManager customDownloadManager = new CustomDownloadManager(context);
        customDownloadManager.editSharedPreference(eBook.getConfigPackageId(), "delete");
        customDownloadManager.editSharedPreference(eBook.getMediaPackageId(), "delete");
        customDownloadManager.editSharedPreference(eBook.getPagesPackageId(), "delete");

    }
}
