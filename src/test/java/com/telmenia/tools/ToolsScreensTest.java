/*
 * Drives the home activity's tabs and the screens they open, checking each through the views
 * shown, the intents started, toasts and, for feedback, real network requests. openTab taps a tab
 * background and idles the main looper so the fragment change is applied before views are read.
 * The feedback test routes its requests through a local MockWebServer acting as a proxy with its
 * own certificate, then restores the JVM's proxy and trust settings. The back-press test uses real
 * time because press times come from the wall clock.
 */
package com.telmenia.tools;

import static com.telmenia.tools.QuizTest.findIn;
import static com.telmenia.tools.QuizTest.text;
import static com.telmenia.tools.QuizTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaoge.dtwzb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.security.KeyStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tabs, the poems and settings tabs, the feedback screen and back-to-leave. */
@RunWith(RobolectricTestRunner.class)
public class ToolsScreensTest {
    /**
     * The three arrays are indexed alike: tab i has icon TAB_ICONS[i], showing ON[i] when selected
     * and OFF[i] otherwise.
     */
    private static final int[] TAB_ICONS = {R.id.tools_tab_1, R.id.tools_tab_2, R.id.tools_tab_3};
    private static final int[] ON = {R.drawable.home_tab_on_1, R.drawable.home_tab_on_2, R.drawable.home_tab_on_3};
    private static final int[] OFF = {R.drawable.home_tab_off_1, R.drawable.home_tab_off_2, R.drawable.home_tab_off_3};

    private static ToolsActivity openTab(int tabBackground) {
        ToolsActivity home = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        home.findViewById(tabBackground).performClick();
        // The fragment switch is posted, so the new tab's views exist only after this.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Checks every icon, so exactly one tab may be on.
     */
    private static void assertTabOn(ToolsActivity home, int tab) {
        for (int i = 0; i < TAB_ICONS.length; i++) {
            ImageView icon = home.findViewById(TAB_ICONS[i]);
            assertEquals(i == tab ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private static void pressBack(ToolsActivity home) {
        // Sends one whole back press as a down and up pair.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchFragmentsAndIconsFollow() {
        ToolsActivity home = openTab(R.id.tools_tab_bg3);
        assertTabOn(home, 2);
        View settings = home.findViewById(R.id.tools_setting_userid);
        // Tapping the selected tab again keeps the same fragment: the settings view is the very
        // same object.
        home.findViewById(R.id.tools_tab_bg3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(settings, home.findViewById(R.id.tools_setting_userid));
        assertTabOn(home, 2);

        home.findViewById(R.id.tools_tab_bg1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabOn(home, 0);
        // After switching to the home tab, the settings fragment's views are gone.
        assertNull(home.findViewById(R.id.tools_setting_userid));
        assertEquals("0", text(home, R.id.lab_top));
    }

    @Test
    public void poemsTabShowsAPoemAndNextShowsAnother() throws Exception {
        ToolsActivity home = openTab(R.id.tools_tab_bg2);
        assertTabOn(home, 1);
        // In each of six rounds the title must match a poem in tangConfigs with its author,
        // content and translation, and Next must change the title.
        for (int i = 0; i < 6; i++) {
            String title = text(home, R.id.lab_title);
            JSONObject poem = findIn(QuestionBank.tangConfigs, "title", title);
            assertEquals(poem.getString("author"), text(home, R.id.lab_author));
            assertEquals(poem.getString("content"), text(home, R.id.lab_content));
            // The translation is shown after a fixed heading and a newline.
            assertEquals("[译文]\n" + poem.getString("yiwen"), text(home, R.id.lab_yiwen));
            home.findViewById(R.id.btn_next).performClick();
            assertNotEquals(title, text(home, R.id.lab_title));
        }
    }

    @Test
    public void settingsTabOpensPagesAndFeedback() {
        ToolsActivity home = openTab(R.id.tools_tab_bg3);
        assertEquals("用户ID:022222", text(home, R.id.tools_setting_userid));
        // Items 1 and 3 open pages with ACTION_VIEW, and item 2 starts FeedbackActivity.
        home.findViewById(R.id.tools_setting_item1).performClick();
        Intent service = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/service.html"), service.getData());
        home.findViewById(R.id.tools_setting_item3).performClick();
        assertEquals(Uri.parse("http://127.0.0.1/privacy.html"), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.tools_setting_item2).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentOnlyWithContent() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView first = feedback.findViewById(R.id.setting_type_01);
        TextView second = feedback.findViewById(R.id.setting_type_02);
        // The selected type has the option background and white text, and the other type has no
        // background.
        assertEquals(R.drawable.fb_option_bg, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(0xFFFFFFFF, first.getCurrentTextColor());
        assertNull(second.getBackground());
        // Picking the second type moves the background to it and turns the first type's text
        // black.
        second.performClick();
        assertEquals(R.drawable.fb_option_bg, shadowOf(second.getBackground()).getCreatedFromResId());
        assertEquals(0xFF000000, first.getCurrentTextColor());
        assertNull(first.getBackground());

        // The feedback address is outside this machine: a local proxy takes the request instead,
        // refuses the first and tunnels the second to itself, with a certificate trusted here.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.baidu.com").build();
        // The held certificate is stored in a PKCS12 file that is then named as the JVM trust
        // store, so the TLS connection through the proxy is accepted.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("feedback", certificate.certificate());
        File trustStore = File.createTempFile("feedback", ".p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "feedback".toCharArray());
        }
        MockWebServer proxy = new MockWebServer();
        // true makes the server act as a tunnelling proxy that answers CONNECT requests itself.
        proxy.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        // Queued answers: a 403 refuses the first tunnel, the second tunnel is opened and switched
        // to TLS, and the request inside it then gets ok.
        proxy.enqueue(new MockResponse().setResponseCode(403));
        proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        proxy.enqueue(new MockResponse().setBody("ok"));
        proxy.start();
        ProxySelector defaultSelector = ProxySelector.getDefault();
        // Every connection now goes to the local proxy; the old selector is put back in the
        // finally block.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", proxy.getPort())));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "feedback");
        try {
            EditText content = feedback.findViewById(R.id.feedback_txt_input);
            EditText phone = feedback.findViewById(R.id.feedback_txt_phone);
            View submit = feedback.findViewById(R.id.feedback_btn_summit);
            // Whitespace-only content counts as empty: a toast appears and the button stays
            // enabled because nothing was sent.
            content.setText("   ");
            submit.performClick();
            assertEquals("内容输入为空", ShadowToast.getTextOfLatestToast());
            assertTrue(submit.isEnabled());

            content.setText("题目有误");
            phone.setText("13800000000");
            submit.performClick();
            // The button stays disabled while the request is in flight and is enabled again when
            // it ends.
            assertFalse(submit.isEnabled());
            waitFor(submit::isEnabled);
            // A failed send keeps both inputs for a retry.
            assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
            assertEquals("题目有误", content.getText().toString());
            assertEquals("13800000000", phone.getText().toString());

            submit.performClick();
            waitFor(submit::isEnabled);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            // A successful send clears both inputs.
            assertEquals("", content.getText().toString());
            assertEquals("", phone.getText().toString());
            // Three requests in all: the refused tunnel, the opened one, and the feedback request
            // inside it.
            assertEquals(3, proxy.getRequestCount());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            ProxySelector.setDefault(defaultSelector);
            proxy.shutdown();
            trustStore.delete();
        }
        feedback.findViewById(R.id.btn_close).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void backTwiceWithinASecondLeaves() throws InterruptedException {
        ToolsActivity home = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        pressBack(home);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The press times come from System.currentTimeMillis, the wall clock.
        Thread.sleep(1100);
        // Cleared so the next assertion reads a toast raised by the coming press.
        ShadowToast.reset();
        pressBack(home);
        // More than a second after the first press, this press counts as a first press again.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Within a second of the previous press, the activity finishes.
        pressBack(home);
        assertTrue(home.isFinishing());
    }
}
