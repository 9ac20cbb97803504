/*
 * Shows one entry from QuestionBank.randomTang with its title, author, content and translation. A
 * next button asks randomTang for another entry. The id of the entry on screen is kept in
 * questionId and passed back to randomTang on each request, both when the view is built and on
 * each tap.
 */
package com.telmenia.tools;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gaoge.dtwzb.R;

import org.json.JSONObject;

public class FragmentToolsPhoto extends FragmentBase {

    private final String tag = FragmentToolsPhoto.class.getName();

    private TextView  titleLabel       = null;
    private TextView  authorLabel      = null;
    private TextView  contentLabel     = null;
    private TextView  translationLabel = null;

    /**
     * Starts at 0 and is passed to randomTang for the first item. Each bind then stores the
     * shown item's id.
     */
    private int       questionId  = 0;

    @Override
    protected void afterActivityCreated() {

    }

    /**
     * Stores the id before filling the labels, so the next randomTang call receives the id of the
     * entry now on screen. Missing fields show as empty text because optString returns an empty
     * string. The translation always begins with the "[译文]" line.
     */
    private void bindQuestion(JSONObject question)
    {
        questionId = question.optInt("id");
        titleLabel.setText(question.optString("title"));
        authorLabel.setText(question.optString("author"));
        contentLabel.setText(question.optString("content"));
        translationLabel.setText( "[译文]\n" + question.optString("yiwen") );
    }

    @Override
    protected View createView() {
        Log.e(tag, "FragmentToolsMain initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_tools_photo, null, false);

        titleLabel       = rootView.findViewById(R.id.lab_title);
        authorLabel      = rootView.findViewById(R.id.lab_author);
        contentLabel     = rootView.findViewById(R.id.lab_content);
        translationLabel = rootView.findViewById(R.id.lab_yiwen);

        // Used inside the anonymous listener below, which needs it to be effectively final. The
        // click animation runs on this button itself.
        View       btnNext  = rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation clickBtnAnim = AnimationUtils.loadAnimation(context, R.anim.btn_scale_down);
                btnNext.startAnimation(clickBtnAnim);
                // Next passes the currently shown id back to randomTang. Which item comes
                // back is decided there.
                bindQuestion( QuestionBank.randomTang(questionId) );
            }
        });
        // The first entry is bound while the view is built, so the view is returned with its
        // labels already filled.
        JSONObject question = QuestionBank.randomTang( questionId );
        bindQuestion(question);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
