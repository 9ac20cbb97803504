/*
 * A settings screen with four image items. They open the configured service and privacy URLs in
 * the system browser or open FeedbackActivity, and the screen shows a fixed user id. Both URLs are
 * read from the app config each time the view is built.
 */
package com.telmenia.tools;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.core.util.AppUtil;

import com.gaoge.dtwzb.R;

public class FragmentToolsSetting extends FragmentBase {

    private  String  privacyUrl = "";
    private  String  serviceUrl = "";

    @Override
    protected void afterActivityCreated() {

    }

    /**
     * Sends the parsed URI to an activity that handles ACTION_VIEW, such as a browser.
     * startActivity throws ActivityNotFoundException if no activity matches.
     */
    private void openUrl(String serviceUrl)
    {
        Uri uri = Uri.parse(serviceUrl);
        //调用系统浏览器查看内容
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected View createView() {
        Log.e("问题分析", "FragmentMain initView");
        // Read here, not at click time, so the listeners below open the values these held when the
        // view was created.
        privacyUrl = AppUtil.getConfigString(context, "privacyUrl");
        serviceUrl = AppUtil.getConfigString(context, "serviceUrl");

        TextView userIdLabel = null;
        TextView versionLabel = null;

        rootView  = LayoutInflater.from(context).inflate(R.layout.fragment_tools_setting, null, false);

        userIdLabel  = rootView.findViewById(R.id.tools_setting_userid);
        versionLabel = rootView.findViewById(R.id.tools_setting_version);
        // %06d zero-pads to six digits, so 22222 appears as "用户ID:022222".
        userIdLabel.setText( String.format("用户ID:%06d",22222) );
        ImageView item1 = rootView.findViewById(R.id.tools_setting_item1);
        ImageView item2 = rootView.findViewById(R.id.tools_setting_item2);
        ImageView item3 = rootView.findViewById(R.id.tools_setting_item3);
        ImageView item4 = rootView.findViewById(R.id.tools_setting_item4);

        // item1 opens the service URL, item2 opens the feedback screen and item3 opens the privacy
        // URL.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(serviceUrl);
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,FeedbackActivity.class);
                startActivity(intent);
            }
        });
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(privacyUrl);
            }
        });
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return rootView;
    }
}
