/*
 * Stand-in for the hybrid-app engine's page: a plain view under the module layer of its window,
 * made by the host with its activity and the app's widget folder (config.xml, widget:// files).
 */
package com.uzmap.pkg.uzcore;

import android.view.View;

import java.io.File;

public class UZWebView extends View {
    final UZAppActivity activity;
    final File widget;

    public UZWebView(UZAppActivity activity, File widget) {
        super(activity);
        this.activity = activity;
        this.widget = widget;
        setBackgroundColor(0xFFECEFF1);
        activity.root.addView(this, 0);
    }

    public UZAppActivity getActivity() {
        return activity;
    }

    public File getWidget() {
        return widget;
    }
}
