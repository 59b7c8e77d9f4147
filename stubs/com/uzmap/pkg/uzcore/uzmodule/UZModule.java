/*
 * Stand-in for the hybrid-app engine's module base class: the window, the widget's config and the
 * layer over the page. This stand-in has no frames, so fixedOn finds none and the window takes the
 * view; nothing scrolls, so fixed changes nothing.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UZModule {
    protected UZAppActivity mContext;
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        mContext = webView.getActivity();
    }

    public UZAppActivity getContext() {
        return mContext;
    }

    /** The value of {@code <feature name=feature><param name=param value=.../>} in config.xml, or null. */
    public String getFeatureValue(String feature, String param) {
        try {
            File config = new File(webView.getWidget(), "config.xml");
            NodeList features = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config)
                    .getElementsByTagName("feature");
            for (int i = 0; i < features.getLength(); i++) {
                Element f = (Element) features.item(i);
                if (!feature.equals(f.getAttribute("name"))) continue;
                NodeList params = f.getElementsByTagName("param");
                for (int j = 0; j < params.getLength(); j++) {
                    Element p = (Element) params.item(j);
                    if (param.equals(p.getAttribute("name"))) return p.getAttribute("value");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean sync) {
        mContext.layer.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view != null && view.getParent() == mContext.layer) {
            mContext.layer.removeView(view);
        }
    }
}
