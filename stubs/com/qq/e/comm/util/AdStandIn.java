/*
 * Stand-in for the ad SDK (the ad network can't be reached): what its ads share. There is no
 * network: a position id of digits fills, anything else fails. An ad is a plain box.
 */
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public final class AdStandIn {
    /** Milliseconds from a request to its result on the main looper. */
    public static final long DELAY = 300;

    /** Posts a request's result on the handler: fill when the position id fills, else fail with why. */
    public static void request(Handler handler, String posId, Consumer<AdError> fail, Runnable fill) {
        handler.postDelayed(() -> {
            AdError error = check(posId);
            if (error != null) {
                fail.accept(error);
            } else {
                fill.run();
            }
        }, DELAY);
    }

    private static AdError check(String posId) {
        if (posId == null || posId.isEmpty()) {
            return new AdError(4001, "no position id given");
        }
        if (!posId.matches("[0-9]+")) {
            return new AdError(4002, "position id " + posId + " is not all digits");
        }
        return null;
    }

    /** A solid box with 广告 and the position id; a tap runs click, its "×" (when close is given) runs close. */
    public static FrameLayout box(Context context, int colour, String posId, Runnable click, Runnable close) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(colour);
        box.setOnClickListener(v -> click.run());
        TextView label = new TextView(context);
        label.setText("广告 " + posId);
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        label.setPadding(24, 24, 24, 24);
        box.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (close != null) {
            TextView x = new TextView(context);
            x.setText("×");
            x.setTextColor(Color.WHITE);
            x.setTextSize(20);
            x.setPadding(16, 0, 16, 0);
            x.setOnClickListener(v -> close.run());
            box.addView(x, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }
}
