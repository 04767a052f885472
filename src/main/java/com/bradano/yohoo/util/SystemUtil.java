package com.bradano.yohoo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间、版本和存储卡工具
 */
public class SystemUtil {

    /**
     * 按 pattern 格式化时间, time 为秒
     */
    public static String formatData(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
    }

    /**
     * 当前应用版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 当前时间, 用于"更新时间"
     */
    public static String getSystemTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 当前时间, 用于列表的刷新时间
     */
    public static String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    /**
     * 秒数文本转为日期
     */
    public static String getTimeDate(String time) {
        return formatData("yyyy-MM-dd", Long.parseLong(time));
    }

    /**
     * 秒数文本转为日期和时间
     */
    public static String getTimeStr(String time) {
        return formatData("yyyy-MM-dd HH:mm", Long.parseLong(time));
    }

    /**
     * 是否有存储卡
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
