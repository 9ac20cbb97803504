/*
 * Collects feedback text and a phone number, lets the user pick one of three feedback types and
 * sends a request through HttpHelper on submit. The submit button is disabled while a request is
 * pending. It is enabled again by the toast that ends the attempt: empty input, success or
 * failure. The result callback shows its toasts through runOnUiThread.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sdk.core.util.HttpHelper;

import com.gaoge.dtwzb.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends FragmentActivity {
    private final String tag = FeedbackActivity.class.getName();

    /**
     * -1 means nothing is selected yet, so the selectOption(0) call in onCreate passes the
     * same-index check.
     */
    private int selectedIndex = -1;
    private Activity activity = null;

    List<TextView> optionViews = new ArrayList<TextView>();

    Button submitButton = null;

    EditText contentInput = null;
    EditText phoneInput = null;

    private void showSubmitSuccess ()
    {
        submitButton.setEnabled(true);
        Toast.makeText(activity,"提交成功", Toast.LENGTH_SHORT).show();
    }

    private void onOptionClick(int index,View view)
    {
        selectOption(index);
    }

    /**
     * Plays the scale-down animation on the button and submits at once; the animation does not
     * delay the request.
     */
    private void onSubmitClick(View view)
    {
        Log.i(tag, "点击，提交反馈内容");
        Animation clickBtnAnim = AnimationUtils.loadAnimation(activity,R.anim.btn_scale_down);
        submitButton.startAnimation(clickBtnAnim);
        submitFeedback();
    }

    private void onCloseClick(View view)
    {
        finish();
    }

    private void showSubmitFailure ()
    {
        submitButton.setEnabled(true);
        Toast.makeText(activity,"提交失败", Toast.LENGTH_SHORT).show();
    }

    private void onFeedbackResult(int code,String desc)
    {
        // Only the code is logged. A code other than 200 keeps both inputs for another try; on
        // success they are cleared.
        Log.i(tag, "反馈结果" + code);
        if (code != 200)
        {
            activity.runOnUiThread(()->showSubmitFailure() );
            return;
        }
        activity.runOnUiThread(()->showSubmitSuccess() );
        contentInput.setText("");
        phoneInput.setText("");
    }

    private void showEmptyInputToast()
    {
        submitButton.setEnabled(true);
        Toast.makeText(activity,"内容输入为空", Toast.LENGTH_SHORT).show();
    }

    /**
     * Trims the text, then removes every ASCII space inside it, so "  a b " becomes "ab" and input
     * of only spaces counts as empty. Only the text is checked; the phone field may be blank. The
     * button is disabled just before the request, and only for non-empty input.
     */
    private void submitFeedback()
    {
        String message = contentInput.getText().toString().trim();
        message = message.replace(" ","");
        if ( message.isEmpty())
        {
            showEmptyError();
        }
        else
        {
            submitButton.setEnabled(false);
            HttpHelper.request("https://www.baidu.com", (code, desc) -> onFeedbackResult(code,desc) );
        }
    }

    /**
     * Returns early when the index is already selected. Otherwise the chosen view gets the option
     * background and white text, and every other view loses its background (resource 0) and gets
     * black text.
     */
    private void selectOption(int index)
    {
        if ( selectedIndex == index )
        {
            return;
        }
        selectedIndex = index;
        for ( int i = 0;i < optionViews.size();i++ )
        {
            int background = i == index ? R.drawable.fb_option_bg : 0;
            optionViews.get(i).setBackgroundResource(background);
            optionViews.get(i).setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
    }

    private void showEmptyError()
    {
        activity.runOnUiThread(() -> showEmptyInputToast() );
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏系统操作栏
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        ActionBar actionBar = getActionBar();
        if(actionBar != null)
        {
            actionBar.hide();
        }

        setContentView(R.layout.activity_feedback);

        this.activity = this;

        getResources().getColor( R.color.color_type_normal );
        getResources().getColor( R.color.color_type_selected );

        // The order of this array decides the index each option passes to selectOption.
        int[] optionIds = {R.id.setting_type_01,R.id.setting_type_02,R.id.setting_type_03};

        for (int i = 0; i < optionIds.length; i++) {
            TextView view = findViewById(optionIds[i]);
            optionViews.add(view);
            final int index = i;//TextView内部的lambda表达式中用到的局部变量要求是 final的
            view.setOnClickListener(v -> onOptionClick(index,v));
        }

        // Shows the first type as selected when the screen opens.
        selectOption(0);

        submitButton = findViewById(R.id.feedback_btn_summit);
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClick(v));

        contentInput = findViewById(R.id.feedback_txt_input);
        phoneInput = findViewById(R.id.feedback_txt_phone);
    }
}
