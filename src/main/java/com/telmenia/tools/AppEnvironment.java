/*
 * Holds process-wide static values: the display's full pixel width, read from an Activity, and an
 * image directory under the app storage path, created on demand.
 */
package com.telmenia.tools;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import base.game.bridge.AppStorage;

import java.io.File;
import java.util.HashMap;

public class AppEnvironment {
    private static HashMap<Integer, Drawable> drawableCache = new HashMap<>();
    private static String imagesDir = ""; // 图片存放目录
    public static int screenWidth = 1; // 屏幕的宽度


    /**
     * 读取屏幕宽度
     */
    public static void readScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, including areas the system bars cover.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
    }


    // 初始化图片目录
    public static void initImageDir(Application application) {
        imagesDir = AppStorage.getStoragePath(application) + "Images";
        File dirFile = new File(imagesDir);
        dirFile.mkdir(); // 创建目录，如果不存在
    }

}
