/*
 * Shows a book's title with an expandable panel holding its download date and total package size,
 * opened and closed by tapping the info icon. The two-argument constructor inflates the layout and
 * caches the child views, and setBook stores the book and fills the texts through addInfo. onClick
 * takes the panel's current layout height as the start of one of the two inner height animations
 * and switches the detail rows' visibility, so a visible size title means the panel is open.
 * readableFileSize turns the byte total into a short label.
 */
package telsavio.apps.eschoolshelves.BookLayout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telsavio.apps.eschoolshelves.R;
import telsavio.apps.eschoolshelves.model.Book;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BooksInformationLayout extends LinearLayout implements View.OnClickListener {




    TextView title,sizeTitle,downloadTitle;

    Book book;

    LinearLayout animatedLayout;

    TextView sizeValue,downloadValue;

    DecreaseHeightAnimation decreaseHeightAnimation;

    IncreaseHeightAnimation increaseHeightAnimation;

    ImageView infoIcon;

    public BooksInformationLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout, looks up the child views and registers the info
     * icon's listener; addInfo and onClick use the fields set here.
     */
    public BooksInformationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = inflate(getContext(), R.layout.book_information_layout,this);

        animatedLayout = view.findViewById(R.id.animatedSlide);
        title = view.findViewById(R.id.item_title);
        sizeTitle = view.findViewById(R.id.size_title);
        downloadTitle = view.findViewById(R.id.download_date_title);
        sizeValue = view.findViewById(R.id.size_value);
        downloadValue = view.findViewById(R.id.download_date_value);
        infoIcon = view.findViewById(R.id.info_icon);
        infoIcon.setOnClickListener(this);

    }

    public BooksInformationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void setBook(Book book){
        this.book = book;
        addInfo();
    }

    public void addInfo(){
        title.setText(book.getName());
        // An empty download date leaves the date and size texts as they were; otherwise the string
        // is read as a millisecond timestamp, so a non-numeric value makes Long.parseLong throw.
        if(!book.getDateDownload().isEmpty()){
            long value = Long.parseLong(book.getDateDownload());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date(value);
            downloadValue.setText(dateFormat.format(date));
            // Size is the sum of the three package sizes, e.g. 1,000,000 + 400,000 + 100,000 =
            // 1,500,000 bytes, shown as "1.4 MB".
            long bytes = book.getConfigPackageSize() + book.getMediaPackageSize() + book.getPagesPackageSize();
            sizeValue.setText(readableFileSize(bytes));
        }

    }

    @Override
    public void onClick(View view) {

        // params.height is the panel's current height and the start value for either animation.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) animatedLayout.getLayoutParams();
        if(sizeTitle.getVisibility() == View.VISIBLE){
            hideInfo();
            // Rows are hidden first, then the height shrinks to a sixth in 30 ms; integer division
            // rounds down, e.g. 60 px becomes 10 px.
            decreaseHeightAnimation = new DecreaseHeightAnimation(animatedLayout, params.height, params.height / 6);
            decreaseHeightAnimation.setDuration(30);
            animatedLayout.startAnimation(decreaseHeightAnimation);
        }
        else{
            // Grows to six times the current height over 75 ms, e.g. 10 px back to 60 px. The rows
            // are shown by a Handler on this thread only after the animation's duration, so they
            // appear once the panel has reached full height.
            increaseHeightAnimation = new IncreaseHeightAnimation(animatedLayout, params.height, 6 * params.height);
            increaseHeightAnimation.setDuration(75);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInfo();
                }
            }, increaseHeightAnimation.getDuration());
            animatedLayout.startAnimation(increaseHeightAnimation);
        }
    }

    public void showInfo(){
        sizeTitle.setVisibility(VISIBLE);
        downloadTitle.setVisibility(VISIBLE);
        sizeValue.setVisibility(VISIBLE);
        downloadValue.setVisibility(VISIBLE);
    }

    public void hideInfo(){
        sizeTitle.setVisibility(GONE);
        downloadTitle.setVisibility(GONE);
        sizeValue.setVisibility(GONE);
        downloadValue.setVisibility(GONE);
    }

    /**
     * Picks the power of 1024 from the truncated base-1024 logarithm and formats the scaled value
     * with at most one decimal. Example: 1,500,000 gives 6.18 / 3.01 = 2.05, so group 2, then
     * 1,500,000 / 1,048,576 = 1.43, printed "1.4 MB". Zero or negative sizes give "0" with no
     * unit.
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Moves the view's layout height linearly from startHeight to targetHeight, so the direction
     * comes only from the two values passed in. willChangeBounds returning true tells the
     * animation system that the view's bounds change.
     */
    private class DecreaseHeightAnimation extends Animation {

        View view;
        int startHeight;
        final int targetHeight;
        public DecreaseHeightAnimation(View view, int startHeight, int targetHeight){
            this.view = view;
            this.startHeight = startHeight;
            this.targetHeight = targetHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: start 60, target 10 and interpolatedTime 0.5 give 35; writing the layout
            // params and calling requestLayout makes each frame re-measure the view.
            int newHeight = (int) (startHeight + (targetHeight - startHeight)*interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Same linear height change as DecreaseHeightAnimation, here used to grow the panel.
     */
    private class IncreaseHeightAnimation extends Animation {

        View view;
        int startHeight;
        final int targetHeight;
        public IncreaseHeightAnimation(View view, int startHeight, int targetHeight){
            this.view = view;
            this.startHeight = startHeight;
            this.targetHeight = targetHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = (int) (startHeight + (targetHeight - startHeight)*interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
