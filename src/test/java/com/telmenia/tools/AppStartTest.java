/*
 * Starts ToolsActivity as a device would and checks what the start leaves behind: ToolsApplication
 * ran and loaded the question bank, the home tab shows a best score of 0 with the first tab icon
 * on, and the expected events were reported under EventReporter's tag. It then prints every
 * visible text on screen for reading only; the printout is not asserted.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.game.bridge.EventReporter;

import com.gaoge.dtwzb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start, as a device starts it: the manifest's Application, then ToolsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchShowsHomeTab() {
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ToolsApplication);
        // Question 1 exists only if ToolsApplication's start loaded the bank.
        assertNotNull(QuestionBank.getQuestion(1));
        View frame = activity.findViewById(R.id.tools_framelayout);
        // A fresh test has no stored record, so the best score reads 0.
        assertEquals("0", ((TextView) frame.findViewById(R.id.lab_top)).getText().toString());
        assertNotNull(frame.findViewById(R.id.mode_1));
        ImageView tab1 = activity.findViewById(R.id.tools_tab_1);
        assertEquals(R.drawable.home_tab_on_1, shadowOf(tab1.getDrawable()).getCreatedFromResId());
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventReporter.TAG)) {
            events.append(item.msg).append('\n');
        }
        // Each expected line is matched as a substring of all messages joined by newlines, and the
        // joined text doubles as the failure message.
        assertTrue(events.toString(), events.toString().contains("1001:0;0;未知;"));
        assertTrue(events.toString(), events.toString().contains("1200:A"));

        StringBuilder screen = new StringBuilder("Home screen:\n");
        printTexts(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /**
     * Walks depth-first in child order: a view that is not VISIBLE is skipped with its whole
     * subtree, and a TextView is printed without descending further.
     */
    private static void printTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
