/*
 * Hosts the tools home screen. Three tab icons switch a FrameLayout between three fragments, held
 * in parallel lists so one tab index picks both a fragment and its icon images. onCreate builds
 * the views, gives the activity to SdkManager, records the screen width and sets the SDK's version
 * and log address from AppStorage config. It then sends the startup reports and keeps the screen
 * on with system bars hidden. The back key must be pressed twice within one second to pass
 * through.
 */
package com.telmenia.tools;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.game.bridge.AppStorage;
import base.game.bridge.SdkManager;

import com.gaoge.dtwzb.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsActivity extends FragmentActivity {
    private final String tag = ToolsActivity.class.getName(); // 标签

    /**
     * Parallel to unselectedTabIcons and tabIcons: entry i belongs to tab i.
     */
    private final int[] selectedTabIcons = { // tab图标高亮形式
            R.drawable.home_tab_on_1,
            R.drawable.home_tab_on_2,
            R.drawable.home_tab_on_3
    };
    private final int[] unselectedTabIcons = { // tab图标非高亮形式
            R.drawable.home_tab_off_1,
            R.drawable.home_tab_off_2,
            R.drawable.home_tab_off_3
    };
    private FrameLayout contentFrame = null; // 帧容器
    /**
     * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
     */
    private int currentTab = -1; // 当前显示的tab下标

    //// 标签
    private List<FragmentBase> tabFragments = new ArrayList<>(); // 标签视图列表
    /**
     * Same order as tabFragments and the icon arrays, since selectTab indexes all of them with one
     * value.
     */
    private List<ImageView> tabIcons = new ArrayList<>(); // tab的3个图标

    private List<Long> backTimeArray = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows it.
     */
    private long lastBackPressTime = 0; // 上次按返回键的时间



    /**
     * 隐藏系统UI
     */
    private void hideSystemUi() {
        // 隐藏导航条
        final View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    /**
     * 占位
     */
    private void setupPlaceholder() {

    }

    /**
     * 创建视图
     */
    private void initViews() {
        // 创建页面的布局
        setContentView(R.layout.activity_tools);
        // 页面帧容器
        contentFrame = findViewById(R.id.tools_framelayout);
        // 3个tab标签的Fragment
        tabFragments.add(new FragmentToolsMain());
        tabFragments.add(new FragmentToolsPhoto());
        tabFragments.add(new FragmentToolsSetting());
        // 标签图标
        ImageView tabIcon1 = findViewById(R.id.tools_tab_1);
        ImageView tabIcon2 = findViewById(R.id.tools_tab_2);
        ImageView tabIcon3 = findViewById(R.id.tools_tab_3);
        tabIcons.add(tabIcon1);
        tabIcons.add(tabIcon2);
        tabIcons.add(tabIcon3);
        // 标签背景
        FrameLayout iconBG1 = findViewById(R.id.tools_tab_bg1);
        FrameLayout iconBG2 = findViewById(R.id.tools_tab_bg2);
        FrameLayout iconBG3 = findViewById(R.id.tools_tab_bg3);
        // 注册点击事件
        iconBG1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        iconBG2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        iconBG3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        // Runs after the lists are filled, since selectTab reads both.
        selectTab(0); // 默认第1项
    }

    /**
     * 选择显示相应的tab
     */
    private void selectTab(int index) {
        // A tap on the tab already shown commits no transaction.
        if (currentTab == index) return;
        currentTab = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment newTabFragment = tabFragments.get(index);
        // replace removes the fragment the frame holds and adds the chosen one; commit schedules
        // the change rather than running it at once.
        fragmentTransaction.replace(contentFrame.getId(), newTabFragment).commit();
        for (int i = 0; i < tabIcons.size(); i++) {
            // 如果当前下标，设置高亮图标
            if (i == index) {
                tabIcons.get(i).setImageResource(selectedTabIcons[i]);
            } else { // 灰暗图标
                tabIcons.get(i).setImageResource(unselectedTabIcons[i]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "ActivityTools onCreate");
        initViews();

        SdkManager.attachActivity(this);
        // 读取屏幕宽度
        AppEnvironment.readScreenWidth(this);
        setupPlaceholder();
        // 记录app的基础信息
        String app_version = AppStorage.getConfigValue(this, "appVerName") + "." + AppStorage.getConfigValue(this, "appVerCode");
        String logUrl = AppStorage.getConfigValue(this, "logUrl") + ":8004/api/logs/put";
        SdkManager.setVersion(app_version);
        SdkManager.setLogUrl(logUrl);
        SdkManager.setLogLevel(0);
        // 上报设备信息
        StatsReporter.reportDeviceInfo();
        // 日志埋点
        StatsReporter.reportLog("A");

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏虚拟按键
        hideSystemUi();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Example: a press at 5000 ms with the stored time 0 shows the hint and is consumed;
            // one at 5600 ms is within a second and falls through; after that, a press at 6200 ms
            // is 1200 ms past 5000 and shows the hint again.
            if (now - lastBackPressTime > 1000) { // 间隔大于1秒，重新计时
                lastBackPressTime = now;
                SdkManager.showToast("再按一次退出应用");
                return true; // 不处理，直接返回
            }
        }
        // Other keys, and a second back press in time, get the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
