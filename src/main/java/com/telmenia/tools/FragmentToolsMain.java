/*
 * The home screen of the quiz tools. Two buttons start QuestionActivity in mode 1 or mode 2, and
 * the third opens ErrorActivity. A label shows a stored top value and is refreshed from
 * preferences on every resume, so it shows changes made while another activity was on top.
 */
package com.telmenia.tools;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sdk.core.util.AppUtil;

import com.gaoge.dtwzb.R;

public class FragmentToolsMain extends FragmentBase {

    private final String tag            = FragmentToolsMain.class.getName();
    /**
     * Assigned in createView, which runs before onResume writes into it.
     */
    private TextView     topValueLabel  = null;

    @Override
    protected void afterActivityCreated() {

    }

    @Override
    protected View createView() {
        Log.e(tag, "FragmentToolsMain initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_tools_main, null, false);

        ButtonView  btnMode1 = rootView.findViewById(R.id.mode_1);
        ButtonView  btnMode2 = rootView.findViewById(R.id.mode_2);
        ButtonView  btnMode3 = rootView.findViewById(R.id.mode_3);
        topValueLabel        = rootView.findViewById(R.id.lab_top);

        btnMode1.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View v) {

                // Modes 1 and 2 differ only in the "mode" int extra passed to QuestionActivity.
                Intent intent = new Intent(context, QuestionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode",1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnMode2.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, QuestionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode",2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnMode3.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,ErrorActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the string stored under "k_qa_top_value", and shows "0" when nothing has been
        // stored yet.
        String topValue = AppUtil.getPrefString(context, "k_qa_top_value", "0");
        topValueLabel.setText(topValue);
    }
}
