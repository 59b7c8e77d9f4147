/* Stand-in for the ad SDK: an ad's size in pixels; width -1 is full width, height -2 auto height. */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
