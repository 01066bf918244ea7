/*
 * A StickyListHeadersListView that draws on a hardware layer. The one- and two-argument
 * constructors set the layer type, while the three-argument constructor keeps the default one.
 */
package telsavio.apps.eschoolshelves.Utils;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomStickyHeaderListView extends StickyListHeadersListView {

    public CustomStickyHeaderListView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public CustomStickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public CustomStickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
