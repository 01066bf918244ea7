/*
 * Turns a flat list of grid items into a sticky-header grid in which each shelf forms a header
 * section and each item is either a book cell or an empty-shelf placeholder. For a book cell,
 * getView binds the book to the information layout and the three action buttons and decodes its
 * Base64 cover. It then runs checkButtonsStatus, which persists button flags to Realm, before
 * showButtons reads those flags to choose icons. The delete button's final state depends on the
 * main activity's deleteButtonsActive flag. Headers show the shelf name.
 */
package telsavio.apps.eschoolshelves.adapters;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import telsavio.apps.eschoolshelves.BookLayout.BooksInformationLayout;
import telsavio.apps.eschoolshelves.BookLayout.CustomButton;
import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.Utils.Constants;
import telsavio.apps.eschoolshelves.activity.MainActivity;
import telsavio.apps.eschoolshelves.model.Book;
import telsavio.apps.eschoolshelves.shelvesObject.BookInfo;
import telsavio.apps.eschoolshelves.shelvesObject.GridItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class BooksAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * View type codes returned by getItemViewType; TYPE_COUNT matches these two.
     */
    private static final int BOOK_SHELVE = 0;
    private static final int EMPTY_SHELVE = 1;
    private final int TYPE_COUNT = 2;
    private MainActivity mainActivity;
    private List<GridItem> gridItemList = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list, so later additions to or removals from
     * the caller's list are not seen.
     */
    public BooksAdapter(List<GridItem> data, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        if (!data.isEmpty())
            gridItemList.addAll(data);
    }

    /**
     * Caches a book cell's subviews in the view's tag so a recycled cell skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        CustomButton readIcon,
                downloadIcon,
                deleteIcon;
        ImageView bookProfile;
        TextView emptyBookText;
        BooksInformationLayout booksInformationLayout;
        ProgressBar downloadProgressBar;
    }

    private static class HeaderHolder {
        TextView headerText;
    }

    @Override
    public int getCount() {
        return gridItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only book items carry a Book. Empty-shelf items yield null, and getView casts the result
        // only in its book branch.
        if (gridItemList.get(position).getType().equals("books"))
            return gridItemList.get(position).getBook();
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Items that share a shelf id are grouped under one header, which is how the sticky grid
        // forms its sections.
        return gridItemList.get(position).getShelf().getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than empty or books get -1, which getView's switch matches to no case, so
        // the passed convertView is returned unchanged.
        if (gridItemList.get(position).getType().equals("empty"))
            return EMPTY_SHELVE;
        else if (gridItemList.get(position).getType().equals("books"))
            return BOOK_SHELVE;
        else
            return -1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        int type = getItemViewType(position);
        switch (type) {
            case BOOK_SHELVE:
                // A view with no tag is inflated again, so a placeholder view, which is never
                // tagged, is not reused as a book cell.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_books, viewGroup, false);
                    holder.bookProfile = (ImageView) convertView.findViewById(R.id.book_profile);
                    holder.readIcon = (CustomButton) convertView.findViewById(R.id.read_icon);
                    holder.downloadIcon = (CustomButton) convertView.findViewById(R.id.download_icon);
                    holder.deleteIcon = (CustomButton) convertView.findViewById(R.id.delete_icon);
                    holder.booksInformationLayout = (BooksInformationLayout) convertView.findViewById(R.id.book_information);
                    holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.loader);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.booksInformationLayout.setBook((Book) getItem(position));

                // The download button also receives the progress bar and the delete button, while
                // read and delete receive only the delete button.
                holder.downloadIcon.setBook((Book) getItem(position), holder.downloadProgressBar, holder.deleteIcon);
                holder.readIcon.setBook((Book) getItem(position), null, holder.deleteIcon);
                holder.deleteIcon.setBook((Book) getItem(position), null, holder.deleteIcon);

                // The icon is a Base64 string decoded to image bytes. A null icon clears the image
                // so a recycled cell does not keep the previous book's cover.
                if (((Book) getItem(position)).getIcon() != null) {
                    byte[] decodeString = Base64.decode(((Book) getItem(position)).getIcon().getBytes(), Base64.DEFAULT);
                    holder.bookProfile.setImageBitmap(BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length));
                } else {
                    holder.bookProfile.setImageDrawable(null);
                }

                // Order matters: checkButtonsStatus updates the stored flags that showButtons then
                // reads.
                checkButtonsStatus((Book) getItem(position));
                showButtons(holder, (Book) getItem(position));
                showLoader((Book) getItem(position), holder.downloadProgressBar);

                break;

            case EMPTY_SHELVE:
                // Placeholder cells are inflated fresh each time and never reuse convertView.
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.empty_shelve, viewGroup, false);
                break;
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        HeaderHolder holder;

        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_grid_view, viewGroup, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        holder.headerText.setText(gridItemList.get(position).getShelf().getName());
        return convertView;
    }

    /**
     * Parses both timestamps as longs. An empty lastDownload counts as 0, while a non-numeric
     * lastUpdate makes Long.valueOf throw NumberFormatException. If every package is empty the
     * book gets the download state. Otherwise an update is flagged when lastUpdate is newer, e.g.
     * 1500 against 1200, or any positive lastUpdate against an empty lastDownload. In every other
     * case the flags keep their stored values.
     */
    public void checkButtonsStatus(Book book) {

        long lastUpdate = Long.valueOf(book.getLastUpdate());
        long lastDownload = !book.getLastDownload().isEmpty() ? Long.valueOf(book.getLastDownload()) : 0;
        Realm realm = Realm.getDefaultInstance();
        // The setters and copyToRealmOrUpdate run inside one transaction, which Realm requires for
        // writes, and the instance is closed after the commit.
        realm.beginTransaction();
        if (new BookInfo(book).allPackagesAreEmpty()) {
            book.setReadButtonActive(false);
            book.setDownloadButtonActive(true);

        } else {
            if (lastUpdate > lastDownload) {
                book.setReadButtonActive(false);
                book.setUpdateButtonActive(true);
            }
        }
        realm.copyToRealmOrUpdate(book);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Picks icons from the flags in priority order: active read first, then active cancel, then
     * the stored download status.
     */
    public void showButtons(ViewHolder holder, Book book) {
        if (book.isReadButtonActive()) {
            holder.readIcon.setImageResource(R.drawable.active_read_icon);
            holder.deleteIcon.setImageResource(R.drawable.active_delete_icon);
            holder.downloadIcon.setImageResource(R.drawable.inactive_update_icon);
        } else {
            holder.readIcon.setImageResource(R.drawable.inactive_read_icon);
            if (book.isCancelButtonActive()) {
                holder.deleteIcon.setImageResource(R.drawable.inactive_delete_icon);
                holder.downloadIcon.setImageResource(R.drawable.active_cancel_download);
            } else {
                // The status string must be a buttonType name, since valueOf throws
                // IllegalArgumentException otherwise; an empty string maps to none.
                Constants.buttonType type = !book.getDownloadButtonStatus().isEmpty() ?
                        Constants.buttonType.valueOf(book.getDownloadButtonStatus()) :
                        Constants.buttonType.none;
                switch (type) {
                    case update:
                        holder.deleteIcon.setImageResource(R.drawable.active_delete_icon);
                        if (book.isUpdateButtonActive())
                            holder.downloadIcon.setImageResource(R.drawable.active_update_icon);
                        else
                            holder.downloadIcon.setImageResource(R.drawable.inactive_update_icon);
                        break;
                    default:
                        // If the download flag is off here, the icons are left as they were, which
                        // on a recycled view are the previous book's.
                        if (book.isDownloadButtonActive()) {
                            holder.downloadIcon.setImageResource(R.drawable.active_download_icon);
                            holder.deleteIcon.setImageResource(R.drawable.inactive_delete_icon);
                        }
                        break;
                }
            }
        }

        // Runs last so the activity-wide setting overrides whichever delete icon was chosen above.
        if (!mainActivity.deleteButtonsActive) {
            holder.deleteIcon.setClickable(false);
            holder.deleteIcon.setImageResource(R.drawable.disable_delete_icon);
        } else
            holder.deleteIcon.setClickable(true);
    }

    private void showLoader(Book book, ProgressBar downloadProgressBar) {
        // The progress bar shows only while every package of the book is pending.
        if (new BookInfo(book).allPackagesArePending())
            downloadProgressBar.setVisibility(View.VISIBLE);
        else
            downloadProgressBar.setVisibility(View.GONE);
    }
}
