/*
 * Puts wrong answers into QuestionBank, opens ErrorActivity the way the home tab does, and checks
 * the list, the detail view and the saved ids. openBook captures the intent the mode_3 button
 * would start and builds the book from it, so each call reads the book's state afresh. The saved
 * ids are a comma-separated string under k_qa_err_ids, which is the form savedIds() compares
 * against.
 */
package com.telmenia.tools;

import static com.telmenia.tools.QuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import base.game.bridge.AppStorage;

import com.gaoge.dtwzb.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wrong-answer book, opened from the home tab's third button. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {
    /**
     * Option number n is OPTIONS[n - 1], matching the bank's option1 to option4 fields.
     */
    private static final int[] OPTIONS = {R.id.option_item_1, R.id.option_item_2, R.id.option_item_3, R.id.option_item_4};

    private static ErrorActivity openBook() {
        ToolsActivity home = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        home.findViewById(R.id.mode_3).performClick();
        // Robolectric records the intent instead of launching it, so the book is built from it
        // explicitly.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    }

    private static void openRow(ErrorActivity book, int position) {
        GridView grid = book.findViewById(R.id.err_grid_view);
        // The position doubles as the item id, and the row must already be laid out for getChildAt
        // to return it.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String savedIds() {
        return AppStorage.getString(RuntimeEnvironment.getApplication(), "k_qa_err_ids", "");
    }

    @Test
    public void wrongAnswerIsReviewedAndConfirmedOutOfTheBook() throws Exception {
        Robolectric.buildActivity(ToolsActivity.class).setup();
        // Answering question 2 wrongly puts it in the book.
        QuestionBank.recordAnswer(2, "简单", false);
        ErrorActivity book = openBook();
        GridView grid = book.findViewById(R.id.err_grid_view);
        assertEquals(1, grid.getChildCount());
        JSONObject question = QuestionBank.getQuestion(2);
        assertEquals("1、", ((TextView) grid.getChildAt(0).findViewById(R.id.lab_idx)).getText().toString());
        assertEquals(question.getString("subject"),
                ((TextView) grid.getChildAt(0).findViewById(R.id.lab_content)).getText().toString());
        // While the book has rows, the empty label is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, book.findViewById(R.id.lab_empty).getVisibility());

        openRow(book, 0);
        assertEquals(View.GONE, book.findViewById(R.id.err_qa_list).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.err_qa_info).getVisibility());
        assertEquals(question.getString("subject"), text(book, R.id.qa_lab_subject));
        // The correct field is 1-based, hence the minus one.
        View right = book.findViewById(OPTIONS[question.getInt("correct") - 1]);
        assertEquals(question.getString("option" + question.getInt("correct")),
                ((TextView) right.findViewById(R.id.option_item_value)).getText().toString());
        right.performClick();
        assertEquals(View.VISIBLE, right.findViewById(R.id.option_item_correct).getVisibility());
        assertEquals(View.VISIBLE, book.findViewById(R.id.btn_confirm).getVisibility());

        // Confirming after a right answer removes the question, returns to the list and clears the
        // saved ids.
        book.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.err_qa_list).getVisibility());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("", savedIds());
        book.findViewById(R.id.btn_close).performClick();
        assertTrue(book.isFinishing());
    }

    @Test
    public void wrongOptionKeepsConfirmHiddenAndEmptyBookSaysSo() throws Exception {
        // Each test starts with empty storage, so this first book has no rows.
        ErrorActivity empty = openBook();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lab_empty).getVisibility());

        QuestionBank.recordAnswer(4, "简单", false);
        ErrorActivity book = openBook();
        openRow(book, 0);
        // Maps the correct option to the next one, wrapping 4 to 1: correct 2 gives 3 and correct
        // 4 gives 1, so the result always differs from the correct option.
        int wrong = QuestionBank.getQuestion(4).getInt("correct") % 4 + 1;
        View option = book.findViewById(OPTIONS[wrong - 1]);
        option.performClick();
        assertEquals(View.VISIBLE, option.findViewById(R.id.option_item_incorrect).getVisibility());
        // After a wrong pick, confirm stays hidden and the id stays saved.
        assertEquals(View.INVISIBLE, book.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals("4", savedIds());
    }

    @Test
    public void savedListSurvivesRestartAndUnknownIdIsNotRemoved() {
        Robolectric.buildActivity(ToolsActivity.class).setup();
        QuestionBank.recordAnswer(2, "简单", false);
        QuestionBank.recordAnswer(5, "简单", false);
        // Removing an id that is not in the list changes nothing.
        QuestionBank.removeError(4);
        assertEquals("2,5", savedIds());

        // Running init again reads the saved string back into errorIds, keeping the order 2, 5.
        QuestionBank.init((Application) RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(2, 5), QuestionBank.errorIds);
    }
}
