/*
 * Plays both quiz modes through QuestionActivity and checks the question bank's draw and
 * wrong-answer list. startQuiz taps a home-tab mode button, checks the mode extra and builds the
 * quiz from that intent. The shown question is matched back to its bank entry by subject text. The
 * next question comes from a timer thread in real time, so waitFor polls with sleeps, while the
 * 300-second countdown runs on the main looper and is skipped with idleFor.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.game.bridge.AppStorage;

import com.gaoge.dtwzb.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab's best score, the timed challenge (mode 1) and the knowledge quiz (mode 2). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final int[] OPTIONS = {R.id.option_item_1, R.id.option_item_2, R.id.option_item_3, R.id.option_item_4};

    /**
     * Kept so a test can pause and resume the home tab after the quiz closes.
     */
    private ActivityController<ToolsActivity> home;

    /** Opens the home tab and taps a mode button; returns the quiz screen that the tap asks for. */
    private QuestionActivity startQuiz(int modeButton, int expectedMode, String title, int headerImage) {
        home = Robolectric.buildActivity(ToolsActivity.class).setup();
        home.get().findViewById(modeButton).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        // The extra defaults to 0 here, so a missing mode fails this check.
        assertEquals(expectedMode, intent.getIntExtra("mode", 0));
        QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        assertEquals(title, text(quiz, R.id.lab_mode));
        ImageView modeImage = quiz.findViewById(R.id.img_mode);
        assertEquals(headerImage, shadowOf(modeImage.getDrawable()).getCreatedFromResId());
        return quiz;
    }

    /**
     * Package-visible, like findIn and waitFor, because the other screen tests import them.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The entry of the bank whose field holds the text. */
    static JSONObject findIn(JSONArray bank, String field, String text) throws Exception {
        // A linear scan that returns the first match, so the text must be unique in that field for
        // the right entry to come back.
        for (int i = 0; i < bank.length(); i++) {
            if (bank.getJSONObject(i).getString(field).equals(text)) return bank.getJSONObject(i);
        }
        throw new AssertionError("not in the bank: " + text);
    }

    static JSONObject shownQuestion(Activity activity) throws Exception {
        return findIn(QuestionBank.questionConfigs, "subject", text(activity, R.id.qa_lab_subject));
    }

    /** The next question comes from a java.util.Timer thread, in real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds of real time; each round idles the main
        // looper so work posted from the timer thread gets to run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View option(Activity activity, int number) {
        return activity.findViewById(OPTIONS[number - 1]);
    }

    private static boolean shown(View parent, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void timedChallengeSettlesAndHomeTabShowsTheRecord() throws Exception {
        QuestionActivity quiz = startQuiz(R.id.mode_1, 1, "竞速挑战", R.drawable.main_subject_bg_1);
        assertTrue(shown(quiz.getWindow().getDecorView(), R.id.lab_time));
        // In mode 1 the countdown starts at 300 seconds.
        assertEquals("300", text(quiz, R.id.lab_time));
        assertEquals("第1题", text(quiz, R.id.lab_idx));
        JSONObject first = shownQuestion(quiz);
        assertEquals(first.getString("option3"),
                ((TextView) option(quiz, 3).findViewById(R.id.option_item_value)).getText().toString());

        // correct % 4 + 1 always names another option, for example correct 3 gives 4 and correct 4
        // gives 1.
        int wrong = first.getInt("correct") % 4 + 1;
        option(quiz, wrong).performClick();
        assertTrue(shown(option(quiz, wrong), R.id.option_item_incorrect));
        // The text of the picked wrong option turns white.
        assertEquals(0xFFFFFFFF, ((TextView) option(quiz, wrong).findViewById(R.id.option_item_value)).getCurrentTextColor());
        // The question's id is now the only saved wrong answer.
        assertEquals("" + first.getInt("id"), AppStorage.getString(quiz, "k_qa_err_ids", ""));

        waitFor(() -> "第2题".equals(text(quiz, R.id.lab_idx)));
        JSONObject second = shownQuestion(quiz);
        assertNotEquals(first.getInt("id"), second.getInt("id"));
        option(quiz, second.getInt("correct")).performClick();
        assertTrue(shown(option(quiz, second.getInt("correct")), R.id.option_item_correct));

        // 302 virtual seconds outrun the 300-second countdown, so the quiz settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(302));
        assertTrue(shown(quiz.getWindow().getDecorView(), R.id.layout_settle));
        // One right answer gives a total of 1, and with no stored record it becomes the new best,
        // so the record image shows.
        assertEquals("1", text(quiz, R.id.lab_total));
        assertEquals("1", text(quiz, R.id.lab_top));
        assertTrue(shown(quiz.getWindow().getDecorView(), R.id.img_qa_top));
        quiz.findViewById(R.id.btn_settle_close).performClick();
        assertTrue(quiz.isFinishing());

        // Resuming the home tab makes it show the new best score.
        home.pause().resume();
        assertEquals("1", text(home.get(), R.id.lab_top));
    }

    @Test
    public void knowledgeQuizFollowsOnWithoutCountdownOrSettlement() throws Exception {
        QuestionActivity quiz = startQuiz(R.id.mode_2, 2, "知识答题", R.drawable.main_subject_bg_2);
        assertEquals(View.GONE, quiz.findViewById(R.id.lab_time).getVisibility());

        option(quiz, shownQuestion(quiz).getInt("correct")).performClick();
        waitFor(() -> "第2题".equals(text(quiz, R.id.lab_idx)));
        // The same 302 seconds bring no settlement in mode 2, and answering goes on to question 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(302));
        assertEquals(View.GONE, quiz.findViewById(R.id.layout_settle).getVisibility());
        option(quiz, shownQuestion(quiz).getInt("correct")).performClick();
        waitFor(() -> "第3题".equals(text(quiz, R.id.lab_idx)));

        quiz.findViewById(R.id.btn_close).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void scoreThatDoesNotBeatTheRecordKeepsIt() {
        // A stored best of 5, which a score of 0 cannot beat.
        AppStorage.putString(RuntimeEnvironment.getApplication(), "k_qa_top_value", "5");
        QuestionActivity quiz = startQuiz(R.id.mode_1, 1, "竞速挑战", R.drawable.main_subject_bg_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(302));
        assertEquals("0", text(quiz, R.id.lab_total));
        assertEquals("5", text(quiz, R.id.lab_top));
        // With no new record, the image stays INVISIBLE and the stored value is unchanged.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.img_qa_top).getVisibility());
        assertEquals("5", AppStorage.getString(quiz, "k_qa_top_value", "0"));
    }

    @Test
    public void wrongAnswerIsRecordedOnce() {
        Robolectric.buildActivity(ToolsActivity.class).setup();
        // The same wrong id recorded twice keeps one entry, and a right answer adds none.
        QuestionBank.recordAnswer(3, "简单", false);
        QuestionBank.recordAnswer(3, "简单", false);
        QuestionBank.recordAnswer(4, "简单", true);
        assertEquals(1, QuestionBank.errorIds.size());
        assertEquals("3", AppStorage.getString(RuntimeEnvironment.getApplication(), "k_qa_err_ids", ""));
    }

    @Test
    public void randomQuestionSkipsTheExcludedIdAndHandsOutEachOncePerCycle() throws Exception {
        Robolectric.buildActivity(ToolsActivity.class).setup();
        Field pool = QuestionBank.class.getDeclaredField("questionPool");
        pool.setAccessible(true);
        ((List<?>) pool.get(null)).clear();
        int count = QuestionBank.questionConfigs.length();
        Set<Integer> cycle = new HashSet<>();
        // 0 is the excluded id for the very first draw.
        int last = 0;
        // Over one cycle, count draws must yield count distinct ids, each different from the one
        // before.
        for (int i = 0; i < count; i++) {
            int id = QuestionBank.randomQuestion(last).getInt("id");
            assertNotEquals(last, id);
            assertTrue("drawn twice in one cycle: " + id, cycle.add(id));
            last = id;
        }
        assertEquals(count, cycle.size());
        // Three more cycles check only the exclusion, including at each refill, where the last id
        // of one cycle must not open the next.
        for (int i = 0; i < 3 * count; i++) {
            int id = QuestionBank.randomQuestion(last).getInt("id");
            assertNotEquals(last, id);
            last = id;
        }
    }
}
