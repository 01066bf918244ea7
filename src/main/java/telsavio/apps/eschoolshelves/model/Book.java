/*
 * Realm-persisted record of one book, keyed by its string id. It holds descriptive fields, three
 * package groups (pages, config and media), each with an id, a download string and a size, five
 * button flags and a download button status string. On a managed Book, Realm routes the accessors
 * to the stored row, so setters must run inside a write transaction. Adding or changing a field
 * changes the schema, which under Main's deleteRealmIfMigrationNeeded configuration discards the
 * stored data.
 */
package telsavio.apps.eschoolshelves.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Book extends RealmObject {

    /**
     * createOrUpdate calls match an existing row by this id and update it instead of inserting a
     * duplicate. The key cannot be changed once the object is managed.
     */
    @PrimaryKey
    private String id;
    private String name ;
    private String icon ;
    private String expiryDate ;
    private String lastUpdate ;
    private long pagesPackageId;
    @Required
    private String pagesPackageDownload;
    private long configPackageId;
    @Required
    private String configPackageDownload;
    private long mediaPackageId;
    @Required
    private String mediaPackageDownload;
    @Required
    private String dateDownload;
    /**
     * Sizes are plain longs that stay 0 until set.
     */
    private long mediaPackageSize;
    private long configPackageSize;
    private long pagesPackageSize;
    // state of the buttons
    private boolean updateButtonActive;
    private boolean downloadButtonActive;
    private boolean readButtonActive;
    private boolean cancelButtonActive;
    private boolean deleteButtonActive ;
    @Required
    private String downloadButtonStatus ;
    @Required
    private String lastDownload ;

    public void setId(String id)
    {
        this.id = id ;
    }

    public String getId()
    {
        return this.id;
    }

    public void setName(String name)
    {
        this.name = name ;
    }

    public String getName()
    {
        return this.name;
    }

    public void setIcon(String icon)
    {
        this.icon = icon ;
    }

    public String getIcon()
    {
        return this.icon;
    }

    /**
     * Dates here are kept as plain strings; nothing in this class parses or compares them.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public long getPagesPackageId() {
        return pagesPackageId;
    }

    public void setPagesPackageId(long pagesPackageId) {
        this.pagesPackageId = pagesPackageId;
    }

    /**
     * Returns the stored download string, not a boolean, despite the is prefix; the config and
     * media getters do the same.
     */
    public String isPagesPackageDownload() {
        return pagesPackageDownload;
    }

    public void setPagesPackageDownload(String pagesPackageDownload) {
        this.pagesPackageDownload = pagesPackageDownload;
    }

    public long getConfigPackageId() {
        return configPackageId;
    }

    public void setConfigPackageId(long configPackageId) {
        this.configPackageId = configPackageId;
    }

    public String isConfigPackageDownload() {
        return configPackageDownload;
    }

    public void setConfigPackageDownload(String configPackageDownload) {
        this.configPackageDownload = configPackageDownload;
    }

    public long getMediaPackageId() {
        return mediaPackageId;
    }

    public void setMediaPackageId(long mediaPackageId) {
        this.mediaPackageId = mediaPackageId;
    }

    public String isMediaPackageDownload() {
        return mediaPackageDownload;
    }

    public void setMediaPackageDownload(String mediaPackageDownload) {
        this.mediaPackageDownload = mediaPackageDownload;
    }

    public String getDateDownload() {
        return dateDownload;
    }

    public void setDateDownload(String dateDownload) {
        this.dateDownload = dateDownload;
    }

    public long getMediaPackageSize() {
        return mediaPackageSize;
    }

    public void setMediaPackageSize(long mediaPackageSize) {
        this.mediaPackageSize = mediaPackageSize;
    }

    public long getConfigPackageSize() {
        return configPackageSize;
    }

    public void setConfigPackageSize(long configPackageSize) {
        this.configPackageSize = configPackageSize;
    }

    public long getPagesPackageSize() {
        return pagesPackageSize;
    }

    public void setPagesPackageSize(long pagesPackageSize) {
        this.pagesPackageSize = pagesPackageSize;
    }

    public boolean isUpdateButtonActive() {
        return updateButtonActive;
    }

    public void setUpdateButtonActive(boolean updateButtonActive) {
        this.updateButtonActive = updateButtonActive;
    }

    public boolean isDownloadButtonActive() {
        return downloadButtonActive;
    }

    public void setDownloadButtonActive(boolean downloadButtonActive) {
        this.downloadButtonActive = downloadButtonActive;
    }

    public boolean isReadButtonActive() {
        return readButtonActive;
    }

    public void setReadButtonActive(boolean readButtonActive) {
        this.readButtonActive = readButtonActive;
    }

    public String getDownloadButtonStatus() {
        return downloadButtonStatus;
    }

    public void setDownloadButtonStatus(String downloadButtonStatus) {
        this.downloadButtonStatus = downloadButtonStatus;
    }

    public String getLastDownload() {
        return lastDownload;
    }

    public void setLastDownload(String lastDownload) {
        this.lastDownload = lastDownload;
    }

    public boolean isCancelButtonActive() {
        return cancelButtonActive;
    }

    public void setCancelButtonActive(boolean cancelButtonActive) {
        this.cancelButtonActive = cancelButtonActive;
    }

    public boolean isDeleteButtonActive() {
        return deleteButtonActive;
    }

    public void setDeleteButtonActive(boolean deleteButtonActive) {
        this.deleteButtonActive = deleteButtonActive;
    }
}
