/*
 * Runs one quiz session. The launching Intent's "mode" extra picks a timed race (1) or untimed
 * practice (2). Questions come one at a time from the shared static QuestionBank, and each
 * accepted tap is recorded there. A click locks the options and marks the chosen one right or
 * wrong, then a one-second Timer on a background thread posts the next question back to the UI
 * thread. A CountDownTimer runs in both modes, but only in race mode does its finish open the
 * settlement overlay, which compares the score with a best score kept in AppStorage.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.game.bridge.AppStorage;

import com.gaoge.dtwzb.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QuestionActivity extends FragmentActivity {
    private final String tag = QuestionActivity.class.getName(); // 标签
    /**
     * Indexed by mode, so slot 0 is unused and modes 1 and 2 pick their titles.
     */
    private String[] modeTitles = {"", "竞速挑战", "知识答题"}; // 顶部的标题

    private Activity activity = null; // 当前页面本身
    private int mode = 0; // 模式：1-竞速挑战 2-知识答题
    /**
     * Set to 300 in onCreate and lowered by one on each countdown tick; at or below zero,
     * race-mode clicks are ignored.
     */
    private int remainingSeconds = 0; // 挑战剩余时间（秒）
    /**
     * Counts correct answers in this screen only; settlement compares it with the stored best.
     */
    private int score = 0; // 回答成功的数量

    private TextView modeLabel = null; // 顶部的标题
    private TextView indexLabel = null; // 题目序号标签
    private TextView timeLabel = null; // 剩余秒数标签
    private TextView subjectLabel = null; // 题干标签
    private TextView totalLabel = null; // 总成功数标签
    private TextView topLabel = null; // 历史最好标签
    private ImageView modeImage = null; // 顶部标题背景图
    private ImageView topImage = null; // 打破纪录时显示的图标
    private View settleLayout = null; // 竞速挑战结算浮层
    private View closeButton = null; // 关闭按钮

    private ArrayList<View> optionViews = new ArrayList<>(); // 选项控件数组
    private int currentQuestionId = 0; // 当前题目的 ID
    /**
     * Option number 1 to 4 from the question's "correct" field, compared with the tapped option's
     * number.
     */
    private int correctOption = 0; // 正确答案选项

    private Timer answerTimer = null; // 显示答题结果的定时器
    private CountDownTimer countDownTimer = null; // 竞速挑战的倒计时
    /**
     * Set when a question is shown and cleared on the first accepted click, so taps during the
     * one-second reveal do nothing.
     */
    private boolean answerable = false; // 答案是否可被点击

    /**
     * 初始化显示
     */
    private void initMode() {
        // Called from onCreate and again from onNewIntent; each call restarts the countdown from
        // its full length and queues a question.
        mode = getIntent().getExtras().getInt("mode"); // 获得模式
        modeLabel.setText(modeTitles[mode]); // 顶部的标题
        // 如果是竞速挑战
        if (mode == 1) {
            modeImage.setImageResource(R.drawable.main_subject_bg_1); // 顶部背景
            timeLabel.setVisibility(View.VISIBLE); // 显示倒计时
        } else {
            modeImage.setImageResource(R.drawable.main_subject_bg_2); // 顶部背景
            timeLabel.setVisibility(View.GONE); // 隐藏倒计时
        }
        countDownTimer.start();
        postNextQuestion(); // 显示下一题
    }

    /**
     * 显示下一题
     */
    private void showNextQuestion() {
        answerable = true;
        // Incremented before drawing; onCreate resets it to 0, so the first question reads 第1题.
        QuestionBank.questionCount ++;
        // Passing the previous ID keeps a question from repeating back to back while the pool
        // holds more than one ID.
        JSONObject question = QuestionBank.randomQuestion(currentQuestionId); // 随机一题
        correctOption = question.optInt("correct"); // 答案选项
        indexLabel.setText("第" + QuestionBank.questionCount + "题"); // 设置题目序号
        subjectLabel.setText(question.optString("subject")); // 设置题干
        currentQuestionId = question.optInt("id"); // 记录题目ID
        // 4个选项
        for (int i = 0; i < optionViews.size(); i++) {
            View itemView = optionViews.get(i); // 取出对应的选项控件
            itemView.findViewById(R.id.option_item_correct).setVisibility(View.INVISIBLE); // 隐藏正确标志位
            itemView.findViewById(R.id.option_item_incorrect).setVisibility(View.INVISIBLE); // 隐藏错误标志位
            TextView valueLabel = itemView.findViewById(R.id.option_item_value);
            // Keys option1 to option4 line up with the option numbers 1 to 4 used for the correct
            // answer.
            valueLabel.setText(question.optString("option" + (i+1))); // 设置选项值
            valueLabel.setTextColor(Color.BLACK); // 文本变回黑色
        }
        // The close button, hidden while an answer is on show, returns with the new question.
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 选项点击下的处理
     */
    private void onOptionSelected(View v) {
        if (!answerable) return; // 点击无效
        if (mode == 1 && remainingSeconds <= 0) return; // 竞速答案点击无效
        answerable = false;
        closeButton.setVisibility(View.INVISIBLE);
        // Stays 0 for a view that is not one of the four option items.
        int option = 0; // 当前点击了第几个选项
        // 取出选项序号
        switch (v.getId()) {
            case R.id.option_item_1: option = 1; break;
            case R.id.option_item_2: option = 2; break;
            case R.id.option_item_3: option = 3; break;
            case R.id.option_item_4: option = 4; break;
        }
        // 记录作答
        QuestionBank.recordAnswer(currentQuestionId,"简单", option == correctOption);
        // 回答正确
        if (option == correctOption) {
            score ++;
            v.findViewById(R.id.option_item_correct).setVisibility(View.VISIBLE); // 显示正确标志位
            v.findViewById(R.id.option_item_incorrect).setVisibility(View.INVISIBLE); // 隐藏错误标志位
        } else {
            v.findViewById(R.id.option_item_correct).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.option_item_incorrect).setVisibility(View.VISIBLE);
        }
        ( (TextView)v.findViewById(R.id.option_item_value)).setTextColor(Color.WHITE);
        if (mode == 1 && remainingSeconds <= 0) return;
        // 显示答案1秒后，显示下一题
        final Timer timer = new Timer();
        answerTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One-shot: the timer is cancelled and dropped once it fires, so onDestroy only
                // cancels one that is still pending. onDestroy may drop the field meanwhile, so
                // the timer is held here.
                timer.cancel();
                answerTimer = null;
                postNextQuestion();
            }
        }, 1000);
    }

    /**
     * 在UI线程显示下一题
     */
    private void postNextQuestion() {
        // The Timer thread cannot touch views, so the update is queued on the UI thread.
        activity.runOnUiThread(() -> {
            // A screen closed after the answer timer fired gets no question.
            if (!activity.isDestroyed()) showNextQuestion();
        });
    }

    /**
     * 结算
     */
    private void showSettlement() {
        settleLayout.setVisibility(View.VISIBLE);
        // 记录历史最高值
        int topValue = Integer.parseInt(AppStorage.getString(
                QuestionActivity.this, "k_qa_top_value", "0"));
        // 如果打破记录
        if (score > topValue) {
            topImage.setVisibility(View.VISIBLE); // 显示纪录图标
            AppStorage.putString(
                    QuestionActivity.this,
                    "k_qa_top_value",
                    "" + score);
            topValue = score;
        } else {
            topImage.setVisibility(View.INVISIBLE); // 隐藏纪录图标
        }
        totalLabel.setText("" + score);
        topLabel.setText("" + topValue);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏导航条
        final View decorView = getWindow().getDecorView();
        // ORs the flags into the current ones; sticky immersive lets the navigation bar show
        // briefly on a swipe and then hide again.
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();
        // 顶级视图
        setContentView(R.layout.activity_challenge);
        activity = this;
        // 寻找视图
        modeImage = findViewById(R.id.img_mode);
        topImage = findViewById(R.id.img_qa_top);
        modeLabel = findViewById(R.id.lab_mode);
        timeLabel = findViewById(R.id.lab_time);
        indexLabel = findViewById(R.id.lab_idx);
        subjectLabel = findViewById(R.id.qa_lab_subject);
        totalLabel = findViewById(R.id.lab_total);
        topLabel = findViewById(R.id.lab_top);
        settleLayout = findViewById(R.id.layout_settle);
        // 选项控件
        optionViews.add(findViewById(R.id.option_item_1));
        optionViews.add(findViewById(R.id.option_item_2));
        optionViews.add(findViewById(R.id.option_item_3));
        optionViews.add(findViewById(R.id.option_item_4));
        // All four options share one handler; onOptionSelected tells them apart by view ID.
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionSelected(v);
                }
            });
        }
        remainingSeconds = 300;
        // "%03d" pads to three digits, so 300 shows as 300 and 45 as 045.
        timeLabel.setText(String.format("%03d", remainingSeconds));
        // Built here because initMode, called at the end of onCreate, starts it.
        countDownTimer = new CountDownTimer(301000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the current value and then lowers it, so the label trails the stored count
                // by one after each tick.
                timeLabel.setText(String.format("%03d", remainingSeconds--));
            }

            @Override
            public void onFinish() {
                // 竞速挑战结束
                if (mode == 1) {
                    Log.e(tag, "竞速答题结束");
                    showSettlement();
                }
            }
        };
        // 结算窗口的关闭点击
        findViewById(R.id.btn_settle_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // 关闭图标点击
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // 归零
        QuestionBank.questionCount = 0;
        // 结算窗口先隐藏
        settleLayout.setVisibility(View.GONE);
        // Runs last: it starts the countdown and queues a question that shows the close button, so
        // both must exist first.
        initMode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending answer timer and the countdown keeps either from reaching views
        // after the screen is gone.
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so initMode reads the new mode extra.
        setIntent(intent);
        initMode();
    }
}
