// Stands in for com.youth.banner.BannerConfig (youth Banner 1.4.x API): banner constants.
package com.youth.banner;

public class BannerConfig {
    /** Banner style without any page indicator. */
    public static final int NOT_INDICATOR = 0;
    /** Default time between pages while auto-playing, in ms. */
    public static final int TIME = 2000;
}
