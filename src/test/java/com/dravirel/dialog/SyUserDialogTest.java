/*
 * Robolectric tests of SyUserDialog on a plain Activity. They cover the privacy pop-up with its
 * texts and tappable links, consent that is stored or not, the confirm mode and the one-button
 * alert mode, plus an alert on a finishing activity. The exit listener appends 'A' on accept and
 * 'R' on reject to log, so a test reads the order of the choices from that string. pop fills the
 * dialog the way the privacy flow does and returns it already shown.
 */
package com.dravirel.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravirel.dialog.listener.DialogExitListener;
import com.dravirel.project.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyUserDialogTest {
    static final String URL = "http://127.0.0.1:1/policy";
    /**
     * Built through setup, so the activity is resumed and can show dialogs.
     */
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final StringBuilder log = new StringBuilder();
    final DialogExitListener exit = new DialogExitListener() {
        public void onAccept() { log.append('A'); }
        public void onReject() { log.append('R'); }
    };

    /** As AuthActivity's privacy callbacks fill and pop the dialog. */
    SyUserDialog pop() {
        SyUserDialog d = SyUserDialog.getInstance(a);
        // Extra-only mode makes the content the extra text followed by the link text, as the first
        // test checks.
        d.setExtraOnly();
        d.setExtraStr("请阅读");
        d.setExtraLink("《隐私政策》", URL);
        d.setDialogTitle("提示");
        d.setDialogRejectText("拒绝");
        d.setDialogAcceptText("同意");
        d.onPop(a, exit);
        // Runs what onPop posted, so the dialog is showing when pop returns.
        idle();
        return d;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static String text(SyUserDialog d, int id) {
        TextView v = d.findViewById(id);
        // Returns null unless the view is VISIBLE, so a test can assert that a button is hidden
        // with assertNull.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void firstRunShowsTextsAndAcceptStoresConsent() {
        SyUserDialog d = pop();
        assertTrue(d.isShowing());
        assertEquals("提示", text(d, R.id.title_text));
        assertEquals("请阅读《隐私政策》", text(d, R.id.content_text));
        // The accept text is on cancel_button and the reject text is on confirm_button, so
        // clicking cancel_button accepts.
        assertEquals("同意", text(d, R.id.cancel_button));
        assertEquals("拒绝", text(d, R.id.confirm_button));
        assertNull(text(d, R.id.alert_button));
        d.findViewById(R.id.cancel_button).performClick();
        assertEquals("A", log.toString());
        // Accepting stores the consent, so isAccepted stays true for this activity after the
        // dialog closes.
        assertTrue(d.isAccepted(a));
        assertFalse(d.isShowing());
    }

    @Test
    public void rejectStoresNothing() {
        SyUserDialog d = pop();
        d.findViewById(R.id.confirm_button).performClick();
        assertEquals("R", log.toString());
        // Rejecting logs 'R', stores nothing and still closes the dialog.
        assertFalse(d.isAccepted(a));
        assertFalse(d.isShowing());
    }

    @Test
    public void storedConsentAcceptsWithoutShowing() {
        SyUserDialog.getInstance(a).setAccepted(a);
        // With consent already stored, onPop calls onAccept at once and never builds a dialog, so
        // the latest dialog stays null.
        SyUserDialog.getInstance(a).onPop(a, exit);
        assertEquals("A", log.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void linkSpanOpensPageOnItsUrl() {
        SyUserDialog d = pop();
        TextView content = d.findViewById(R.id.content_text);
        // Taps on the content go through SafeMovementMethod.
        assertTrue(content.getMovementMethod() instanceof SyUserDialog.SafeMovementMethod);
        Spanned s = (Spanned) content.getText();
        // The pop has exactly one link, and its span covers exactly the link text, brackets
        // included.
        SyUserDialog.ClickTagSpan[] links = s.getSpans(0, s.length(), SyUserDialog.ClickTagSpan.class);
        assertEquals(1, links.length);
        assertEquals("《隐私政策》", s.subSequence(s.getSpanStart(links[0]), s.getSpanEnd(links[0])).toString());
        links[0].performClick();
        H5WebViewDialog page = (H5WebViewDialog) ShadowDialog.getLatestDialog();
        // The link opens an H5WebViewDialog above the privacy dialog, and the privacy dialog stays
        // showing.
        assertTrue(page.isShowing() && d.isShowing());
        // The page's WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theDefaultTextsAgreementLinkOpensItsPage() {
        // No setters are called, so the dialog shows its default texts, which contain the
        // "<<服务协议>>" link.
        SyUserDialog.getInstance(a).onPop(a, exit);
        idle();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        Spanned s = (Spanned) content.getText();
        // Adding 2 skips the two opening brackets, so the offset falls inside the span whatever
        // its exact bounds are. getSpans(at, at) returns the spans that cover that point.
        int at = s.toString().indexOf("<<服务协议>>") + 2;
        // SafeMovementMethod hands a tap to the ClickTagSpan under it.
        s.getSpans(at, at, SyUserDialog.ClickTagSpan.class)[0].performClick();
        H5WebViewDialog page = (H5WebViewDialog) ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The default agreement link loads its fixed page.
        assertEquals("http://www.sdkvendor.example/protocol2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void confirmShowsContentAndReportsBothChoices() {
        SyUserDialog d = SyUserDialog.getInstance(a).onConfirm(a, "确定退出游戏？", exit);
        idle();
        assertEquals("确定退出游戏？", text(d, R.id.content_text));
        // Confirm mode also puts the accepting text, "确定", on cancel_button and "取消" on
        // confirm_button.
        assertEquals("确定", text(d, R.id.cancel_button));
        assertEquals("取消", text(d, R.id.confirm_button));
        d.findViewById(R.id.cancel_button).performClick();
        // A second confirm is opened so one test sees both choices, and log ends up "AR" in click
        // order.
        d = SyUserDialog.getInstance(a).onConfirm(a, "确定退出游戏？", exit);
        d.findViewById(R.id.confirm_button).performClick();
        assertEquals("AR", log.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void alertShowsOneButtonAndReportsClose() {
        // A one-element array lets the lambda store the dialog it is handed.
        SyDialog[] closed = {null};
        SyUserDialog d = SyUserDialog.getInstance(a).onAlert(a, "网络异常", s -> closed[0] = s);
        idle();
        assertEquals("网络异常", text(d, R.id.content_text));
        // Alert mode shows only alert_button and hides the two choice buttons.
        assertEquals("取消", text(d, R.id.alert_button));
        assertNull(text(d, R.id.cancel_button));
        assertNull(text(d, R.id.confirm_button));
        d.findViewById(R.id.alert_button).performClick();
        // Closing hands the same dialog to the callback and then dismisses it.
        assertSame(d, closed[0]);
        assertFalse(d.isShowing());

        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // For an activity that is already finishing, onAlert still returns a dialog, but one that
        // is not showing.
        assertFalse(SyUserDialog.getInstance(finishing).onAlert(finishing, "网络异常", s -> closed[0] = s).isShowing());
    }
}
