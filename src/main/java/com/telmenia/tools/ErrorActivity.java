/*
 * Lists the questions in QuestionBank.errorIds as a grid and lets the user retry each one in a
 * detail panel. Tapping a cell swaps the list panel for the info panel and fills in the question
 * and its four options. Each option tap records an answer through QuestionBank, and a correct
 * answer reveals the confirm button. The confirm button removes the question from the error list
 * and returns to the list. The adapter reads errorIds directly, so any change to that list must be
 * followed by notifyDataSetChanged.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gaoge.dtwzb.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ErrorActivity extends FragmentActivity {

    private Activity         activity    = null;
    private QuestionAdapter  adapter     = null;
    private GridView         gridView    = null;
    private    View          listPanel   = null;
    private    View          infoPanel   = null;
    private TextView         emptyLabel  = null;
    private TextView         subjectLabel = null;
    private ButtonView       confirmButton = null;

    /**
     * Filled in onCreate in option order 1 to 4. Position i shows field "option"+(i+1), which
     * matches the 1-based "correct" index.
     */
    private ArrayList<View> optionViews = new ArrayList<>();

    /**
     * Keeps no copy of the data: the count, the items and the rows come straight from
     * QuestionBank.errorIds on each call.
     */
    private class QuestionAdapter extends BaseAdapter
    {
        private Activity         activity = null;

        public  QuestionAdapter(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return QuestionBank.errorIds.size();
        }

        @Override
        public Object getItem(int i) {
            return QuestionBank.errorIds.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled views skip inflation and only get new labels. The number shown is the 1-based
         * position, so position 0 reads "1、", and the text is the question's "subject".
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if ( view == null )
            {
                view = LayoutInflater.from(activity).inflate(R.layout.item_qa,viewGroup,false);
                view.setEnabled(false);
            }
            TextView labIndex   = view.findViewById(R.id.lab_idx);
            TextView lab        = view.findViewById(R.id.lab_content);
            JSONObject question = QuestionBank.getQuestion(QuestionBank.errorIds.get(i));

            labIndex.setText((i+1) + "、");
            lab.setText(question.optString("subject"));
            return view;
        }
    }

    /**
     * Always returns to the list panel. The empty label shows only when errorIds has no entries;
     * otherwise it is INVISIBLE, not GONE, so it keeps its space.
     */
    private void updateListVisibility()
    {
        infoPanel.setVisibility(View.GONE);
        listPanel.setVisibility(View.VISIBLE);
        emptyLabel.setVisibility( QuestionBank.errorIds.size() == 0 ? View.VISIBLE : View.INVISIBLE );
    }

    /**
     * Both are set by showQuestion and read by onOptionClick and the confirm button. They describe
     * the question now shown in the info panel.
     */
    private int questionId = 0;
    private int correctIndex = 0;

    /**
     * Maps the tapped option to a 1-based index (option_item_3 gives 3) and compares it with
     * correctIndex. Every tap records an answer, so repeated taps on one question record several
     * results. Only the tapped option gets a mark and white text; the other options keep their
     * state.
     */
    private void onOptionClick(View v) {
        int index = 0;
        switch (v.getId())
        {
            case R.id.option_item_1:
                index = 1;
                break;
            case R.id.option_item_2:
                index = 2;
                break;
            case R.id.option_item_3:
                index = 3;
                break;
            case R.id.option_item_4:
                index = 4;
                break;
        }
        QuestionBank.recordAnswer( questionId, "简单",  index == correctIndex );
        if ( index == correctIndex )
        {
            confirmButton.setVisibility( View.VISIBLE );
            v.findViewById(R.id.option_item_correct).setVisibility( View.VISIBLE );
            v.findViewById(R.id.option_item_incorrect).setVisibility( View.INVISIBLE );
        }
        else
        {
            v.findViewById(R.id.option_item_correct).setVisibility( View.INVISIBLE );
            v.findViewById(R.id.option_item_incorrect).setVisibility( View.VISIBLE );
        }
        ((TextView)v.findViewById( R.id.option_item_value)).setTextColor( Color.WHITE );
    }

    /**
     * Hides the confirm button, clears both marks and resets every option to black text, so
     * nothing from the previous question stays visible. optInt yields 0 for a missing field.
     */
    private void showQuestion(JSONObject question)
    {
        confirmButton.setVisibility( View.INVISIBLE );
        correctIndex = question.optInt("correct");
        subjectLabel.setText( question.optString("subject") );
        questionId = question.optInt("id");
        for ( int i = 0;i < optionViews.size();i++ )
        {
            View view = optionViews.get(i);
            view.findViewById(R.id.option_item_correct).setVisibility( View.INVISIBLE );
            view.findViewById(R.id.option_item_incorrect).setVisibility( View.INVISIBLE );
            TextView lab = view.findViewById(R.id.option_item_value);
            lab.setText(question.optString("option" + (i+1)));
            lab.setTextColor( Color.BLACK );
        }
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

        setContentView(R.layout.activity_error);

        activity = this;
        infoPanel = findViewById(R.id.err_qa_info);
        listPanel = findViewById(R.id.err_qa_list);
        gridView  = findViewById(R.id.err_grid_view);
        adapter   = new QuestionAdapter(this);
        gridView.setAdapter(adapter);
        // Looks up the question by the tapped position at click time, so it follows the current
        // order of errorIds.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject question = QuestionBank.getQuestion( QuestionBank.errorIds.get(i) );
                infoPanel.setVisibility(View.VISIBLE);
                listPanel.setVisibility(View.GONE);
                showQuestion(question);
            }
        });
        subjectLabel = findViewById(R.id.qa_lab_subject);
        emptyLabel   = findViewById(R.id.lab_empty);
        // The order of these adds fixes the option numbering that showQuestion and onOptionClick
        // rely on.
        optionViews.add( findViewById(R.id.option_item_1) );
        optionViews.add( findViewById(R.id.option_item_2) );
        optionViews.add( findViewById(R.id.option_item_3) );
        optionViews.add( findViewById(R.id.option_item_4) );
        for ( int i = 0;i < optionViews.size();i++ )
        {
            optionViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionClick(view);
                }
            });
        }
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        confirmButton = findViewById(R.id.btn_confirm);
        // The question is removed first and the adapter is notified after, so the grid's count
        // stays in step with errorIds. The list panel is shown again even when it is now empty,
        // and then the empty label appears.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionBank.removeError(questionId);
                updateListVisibility();
                adapter.notifyDataSetChanged();
            }
        });
        // Needs infoPanel, listPanel and emptyLabel, which are all found above.
        updateListVisibility();
    }

    /**
     * When the running activity receives a new intent, it switches back to the list panel.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        updateListVisibility();
    }
}
