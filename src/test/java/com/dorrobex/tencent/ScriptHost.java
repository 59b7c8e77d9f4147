package com.dorrobex.tencent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example host: plays the part of the hybrid-app engine that loads this module. It sets up the app
 * window with the widget folder example/widget, loads the class that module.json names for
 * tencentAds and runs a call file, one step a line:
 * {@code mvn -q test -Dtest=ScriptHost -Dscript=example/calls.txt}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptHost {
    ActivityController<UZAppActivity> main;
    UZWebView page;
    UZModule module;
    /** Activities the module started, the newest last. */
    final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** What the script's callbacks received, one line each, as printed. */
    final List<String> out = new ArrayList<>();
    /** Whether those lines are printed too: in a run of a call file. */
    boolean echo;

    void start(File widget) throws Exception {
        main = Robolectric.buildActivity(UZAppActivity.class).setup();
        page = new UZWebView(main.get(), widget);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("module.json")), StandardCharsets.UTF_8));
        module = (UZModule) Class.forName(json.getString("class")).getConstructor(UZWebView.class).newInstance(page);
    }

    /** Starts with a widget folder whose config.xml holds just these params of tencentAds. */
    void start(File widget, String params) throws Exception {
        String config = "<widget><feature name=\"tencentAds\">" + params + "</feature></widget>";
        Files.write(new File(widget, "config.xml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        start(widget);
    }

    /** Fails unless a callback received this line. */
    void has(String line) {
        assertTrue(line + " in " + out, out.contains(line));
    }

    /** The window's layer over the page, which holds the module's views. */
    RelativeLayout layer() {
        return main.get().layer;
    }

    void call(String name, String options) throws Exception {
        UZModuleContext context = new UZModuleContext(page, new JSONObject(options), (ret, err) -> {
            String line = name + (err == null ? " success " + ret : " error " + ret + " " + err);
            out.add(line);
            if (echo) {
                System.out.println(line);
            }
        });
        module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
        follow();
    }

    /** Advances the device clock and runs what is due. */
    void waitFor(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        follow();
    }

    /** Starts what the module started and ends what finished, as the device would. */
    void follow() throws Exception {
        Intent intent;
        while ((intent = shadowOf(main.get()).getNextStartedActivity()) != null) {
            main.pause();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(type, intent).setup());
            main.stop();
        }
        if (!started.isEmpty() && started.get(started.size() - 1).get().isFinishing()) {
            started.remove(started.size() - 1).pause().stop().destroy();
            if (started.isEmpty()) {
                main.restart().resume();
            }
        }
    }

    /** The topmost window: a shown dialog, else the current activity. */
    View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        Activity current = started.isEmpty() ? main.get() : started.get(started.size() - 1).get();
        return current.getWindow().getDecorView();
    }

    void tap(float x, float y) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = top();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    void shot(String file) throws Exception {
        View view = top();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void run() throws Exception {
        echo = true;
        start(new File("example/widget"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            String[] step = line.trim().split("\\s+", 2);
            String[] args = step.length > 1 ? step[1].split("\\s+") : new String[0];
            switch (step[0]) {
                case "":
                    break;
                case "wait":
                    waitFor(Long.parseLong(args[0]));
                    break;
                case "tap":
                    tap(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    break;
                case "shot":
                    shot(args[0]);
                    break;
                default:
                    call(step[0], step.length > 1 ? step[1] : "{}");
            }
        }
    }
}
