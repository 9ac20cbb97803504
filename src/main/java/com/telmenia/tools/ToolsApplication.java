/*
 * Runs once when the app process starts, before any activity: it loads the question bank, then
 * prepares the image folder.
 */
package com.telmenia.tools;

import android.app.Application;

/**
 * The app named in the manifest: loads the question bank and prepares the image folder at start.
 */
public class ToolsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QuestionBank.init(this);
        AppEnvironment.initImageDir(this);
    }
}
