/*
 * Static helpers for price and time formatting, mobile-number checks, recording file names and
 * Base64 round trips of audio files. encodeBase64File reads a whole file into one Base64 string,
 * and decoderBase64File writes such a string back to a numbered .amr file under external storage.
 */
package com.belravia.activity.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 价格格式化，最多保留两位小数并去掉末尾的0，如"99.00"为"99"，"19.10"为"19.1"
     */
    public static String formatNum(String num) {
        // DecimalFormat rounds with HALF_EVEN and uses the default locale's decimal separator;
        // null or non-numeric input throws from parseDouble.
        return new DecimalFormat("0.##").format(Double.parseDouble(num));
    }

    /**
     * 倒计时，秒数转为"HH:mm:ss"
     */
    public static String formatTime(long seconds) {
        // Hours are not capped at 24. Example: 3725 gives 1 hour, 125 % 3600 / 60 = 2 minutes and
        // 5 seconds, so "01:02:05"; 90000 gives "25:00:00".
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 播放时长，秒数转为"mm:ss"，满一小时为"HH:mm:ss"
     */
    public static String formatTimes(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // 3599 gives "59:59", and 3600 switches to "01:00:00".
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * 手机号校验：1开头的11位数字，第二位为3-9
     */
    public static boolean isMobile(String mobile) {
        // Pattern.matches tests the whole string; null returns false without reaching the regex.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 录音文件名：时间 + 随机数 + 序号，如"20200305190000123_1.amr"
     */
    public static String getRandomFileName(int index) {
        // The time is to the second in the default time zone, and the random part is always three
        // digits (100 to 999), so names made in the same second with the same index can collide.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        int random = new Random().nextInt(900) + 100;
        return time + random + "_" + index + ".amr";
    }

    /**
     * 将文件内容转为Base64字符串
     */
    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        // The whole file is held in memory at once.
        byte[] buffer = new byte[(int) file.length()];
        try {
            int offset = 0;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or the stream ends.
            while (offset < buffer.length) {
                int read = inputStream.read(buffer, offset, buffer.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        } finally {
            inputStream.close();
        }
        // DEFAULT inserts line breaks into the output; decoding with DEFAULT accepts them.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 将Base64字符串还原为第index条的回放录音文件，返回文件路径，失败时返回null
     */
    public static String decoderBase64File(String base64Code, int index) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/Sounds/");
        if (!folder.exists()) {
            // If mkdirs fails, opening the stream below throws an IOException and the method
            // returns null.
            folder.mkdirs();
        }
        // The name depends only on index, so the same index overwrites the earlier file.
        File file = new File(folder, "huifang_" + index + ".amr");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(Base64.decode(base64Code, Base64.DEFAULT));
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
