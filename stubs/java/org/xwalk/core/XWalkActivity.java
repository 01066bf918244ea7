/*
 * Stand-in for Crosswalk's XWalkActivity (org.xwalk.core), a renderer that can't be had here: the
 * runtime is ready as soon as the activity is created, so onXWalkReady() runs then.
 */
package org.xwalk.core;

import android.app.Activity;
import android.os.Bundle;

public abstract class XWalkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onXWalkReady();
    }

    protected abstract void onXWalkReady();
}
