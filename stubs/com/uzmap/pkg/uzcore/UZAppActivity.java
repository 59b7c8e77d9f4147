/*
 * Stand-in for the hybrid-app engine's app window (the engine can't be had): the page fills it and
 * module views lie in a layer over the page. Only what the module and the example host use.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class UZAppActivity extends Activity {
    FrameLayout root;
    /** Module views go here, over the page. */
    public RelativeLayout layer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UZResourcesIDFinder.context = getApplicationContext();
        root = new FrameLayout(this);
        layer = new RelativeLayout(this);
        root.addView(layer);
        setContentView(root);
    }
}
