package telsavio.apps.eschoolshelves.shelvesObject;

import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.model.Book;

/**
 * Reads the pages, media and config package status strings of the wrapped Book and compares them
 * with the names of Constants.downloadStatus values. The match is exact and case-sensitive.
 */
public class BookInfo {

    private Book book;

    public BookInfo(Book book) {
        this.book = book;
    }

    /**Check if any package failed to download or update
     * @return true if any package failed, otherwise false
     */
    public Boolean allPackagesAreFailed(){
        // Short-circuit order matters. A failed status found before a null one returns true. A
        // null status or null book reached first throws, and the catch turns that into false.
        try {
            if (book.isPagesPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_FAILED.name()) || book.isMediaPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_FAILED.name()) || book.isConfigPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_FAILED.name())
                    || book.isConfigPackageDownload().equals(Constants.downloadStatus.UPDATE_FAILED.name()) || book.isMediaPackageDownload().equals(Constants.downloadStatus.UPDATE_FAILED.name()) || book.isPagesPackageDownload().equals(Constants.downloadStatus.UPDATE_FAILED.name()))
                return true;
            else
                return false;
        }catch (Exception e){
            return false;
        }
    }

    /**Check if any package is pending to download or update
     * @return true if any package is pending, otherwise false
     */
    public Boolean allPackagesArePending(){
        try {
            // Any of the three packages being DOWNLOAD_PENDING or UPDATE_PENDING is enough. As
            // above, a null status reached before a match yields false.
            if (book.isMediaPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_PENDING.name()) || book.isMediaPackageDownload().equals(Constants.downloadStatus.UPDATE_PENDING.name()) ||
                    book.isConfigPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_PENDING.name()) || book.isConfigPackageDownload().equals(Constants.downloadStatus.UPDATE_PENDING.name()) ||
                    book.isPagesPackageDownload().equals(Constants.downloadStatus.DOWNLOAD_PENDING.name()) || book.isPagesPackageDownload().equals(Constants.downloadStatus.UPDATE_PENDING.name()))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**Check if all package are success
     * @return true if all packages success, otherwise false
     */
    public Boolean allPackagesAreSuccess(){
        try{
            // All three must be exactly SUCCESSFUL. A null book or status gives false.
            if (book.isMediaPackageDownload().equals(Constants.downloadStatus.SUCCESSFUL.name()) && book.isConfigPackageDownload().equals(Constants.downloadStatus.SUCCESSFUL.name()) && book.isPagesPackageDownload().equals(Constants.downloadStatus.SUCCESSFUL.name()))
                return true;
            else
                return false;
        }catch (Exception e){
            return false;
        }
    }

    /**Check if all package are empty
     * @return true if all packages are empty, otherwise false
     */
    public Boolean allPackagesAreEmpty(){
        try{
            // Only the empty string counts as empty here. A null status throws, which is caught
            // and returns false, so a null field never counts as empty.
            if (book.isPagesPackageDownload().isEmpty() && book.isMediaPackageDownload().isEmpty() && book.isConfigPackageDownload().isEmpty())
                return true;
            else
                return false;
        }catch (Exception e){
            return false;
        }
    }
}
