/*
 * Stand-in for Crosswalk's XWalkView (org.xwalk.core), a renderer that can't be had here: a plain
 * view that hands on to Android's WebView.
 */
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWalkView extends WebView {

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onHide() {
        onPause();
    }

    public void onShow() {
        onResume();
    }

    public void onDestroy() {
        destroy();
    }
}
