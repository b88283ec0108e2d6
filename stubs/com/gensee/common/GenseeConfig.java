// Stand-in for the Gensee SDK settings (com.gensee.common.GenseeConfig).
package com.gensee.common;

public class GenseeConfig {
    /** Whether replays should also report their chat messages; kept, nothing is streamed. */
    public static boolean isNeedChatMsg;
}
