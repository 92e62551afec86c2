/*
 * Renders received custom messages through MsgAdapter and checks each row type: text lists, rich
 * text cards, notifications, and the evaluation card with its dialog. Tests feed messages in with
 * IMServer.receive and append them to the list the adapter shares. They read outgoing traffic from
 * IMServer.getSent and set its session status and answer, so IMServer is reset on both sides of
 * every test. The sent list is checked right after a click, while the effects of an evaluation
 * reply show only after the main looper is idled.
 */
package com.qiyukf.unicorn.activity.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.gamewin3.uc.R;
import com.qiyukf.nim.uikit.session.MsgAdapter;
import com.qiyukf.nimlib.IMServer;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.model.attachment.custom.EvaluationAttachment;
import com.qiyukf.unicorn.model.attachment.custom.ItemSelectAttachment;
import com.qiyukf.unicorn.model.attachment.custom.RichTextAttachment;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment.EvaluationConfig;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment.EvaluationConfig.EvaluationOption;
import com.qiyukf.unicorn.model.attachment.notification.SessionEndAttachment;
import com.qiyukf.unicorn.model.attachment.notification.TextListAttachment;
import com.qiyukf.unicorn.model.attachment.notification.TextListAttachment.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {
    private Activity activity;
    /**
     * Kept so a test can set a listener on this same options object after init, and the rows then
     * use it.
     */
    private UnicornCore.Options options;
    /**
     * Shared with the adapter, so anything the test appends here is seen in the adapter's count
     * and views.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private MsgAdapter adapter;

    @Before
    public void setUp() {
        IMServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        options = new UnicornCore.Options();
        UnicornCore.init(activity, options);
        adapter = new MsgAdapter(activity, messages);
    }

    @After
    public void tearDown() {
        IMServer.reset();
    }

    /**
     * Appends the received message and renders only that new position, with no view to recycle and
     * a fresh parent.
     */
    private View row(Serializable attachment) {
        messages.add(IMServer.receive("s1", attachment));
        return adapter.getView(messages.size() - 1, null, new FrameLayout(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textListRowSendsTheItemToTheBotOrAsTextOutsideABotSession() {
        // The footer arrives padded with newlines and spaces, and the row must show it trimmed.
        View row = row(new TextListAttachment("Pick one", Arrays.asList(
                new Item("7", null, "Top up"), new Item("8", null, "Refund")), "\n more at www.example.com \n"));
        assertEquals("Pick one", text(row, R.id.clickable_list_header_text));
        LinearLayout items = (LinearLayout) row.findViewById(R.id.clickable_list_container);
        assertEquals(2, items.getChildCount());
        assertEquals("Refund", text(items.getChildAt(1), R.id.clickable_item_text));
        // Only the last item's divider is hidden, here the second of two.
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.clickable_item_divider).getVisibility());
        assertEquals("more at www.example.com", text(row, R.id.clickable_list_footer_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.clickable_list_footer_divider).getVisibility());

        // With session status 1, a click sends an ItemSelectAttachment carrying the item's id and
        // text.
        IMServer.setSessionStatus("s1", 1);
        items.getChildAt(1).performClick();
        ItemSelectAttachment selected = (ItemSelectAttachment) IMServer.getSent().get(0).getAttachment();
        assertEquals("8", selected.getItemId());
        assertEquals("Refund", selected.getItemText());

        // With status 0 the item text goes out as plain text. The sent message also becomes a
        // third adapter row, rendered as a TextView even with a null parent.
        IMServer.setSessionStatus("s1", 0);
        items.getChildAt(0).performClick();
        assertEquals("Top up", IMServer.getSent().get(1).getContent());
        assertEquals(3, adapter.getCount());
        assertEquals("Top up", ((TextView) adapter.getView(2, null, null)).getText().toString());
    }

    @Test
    public void aTextListWithoutTitleAndOneTitledItemShowsTheItemAsHeaderAlone() {
        // There is no list title and one item with its own title. That title becomes the header,
        // and both the item list and the footer are hidden.
        View row = row(new TextListAttachment(null, Collections.singletonList(new Item("1", "Hours", "9 to 5")), null));
        assertEquals("Hours", text(row, R.id.clickable_list_header_text));
        assertEquals(View.GONE, row.findViewById(R.id.clickable_list_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.clickable_list_footer).getVisibility());
    }

    @Test
    public void rowsShowWhenTheAppGaveNoOptions() {
        // Re-initialising with null options must not stop rows from rendering.
        UnicornCore.init(activity, null);
        View row = row(new TextListAttachment("Pick one", Collections.singletonList(new Item("7", null, "Top up")), null));
        assertEquals("Pick one", text(row, R.id.clickable_list_header_text));
    }

    @Test
    public void richTextCardOpensItsLinkAddingHttpOrHandsItToTheAppsListener() {
        View row = row(new RichTextAttachment("Sale", null, "All items", "today", " shop.example.com/a "));
        assertEquals("Sale", text(row, R.id.message_item_title));
        assertEquals("today", text(row, R.id.message_item_note));
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://shop.example.com/a", intent.getDataString());

        final List<String> clicked = new ArrayList<>();
        // Once the app's listener is set, it receives the URL unchanged and no activity is
        // started.
        options.onMessageItemClickListener = (context, url) -> clicked.add(url);
        row(new RichTextAttachment("Sale", null, null, null, "https://shop.example.com/b")).performClick();
        assertEquals(Collections.singletonList("https://shop.example.com/b"), clicked);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationRowsShowTheInvitationAndTheEndedSession() {
        assertEquals("感谢您的咨询，请对本次服务作出评价",
                text(row(new EvaluationNotifyAttachment()), R.id.message_item_notification_label));
        assertEquals("会话 42 已结束。", text(row(new SessionEndAttachment(42)), R.id.message_item_notification_label));
    }

    /**
     * Clicks the row's evaluation button and returns the newest dialog, failing if that dialog is
     * not showing.
     */
    private Dialog openEvaluation(View row) {
        row.findViewById(R.id.ysf_btn_message_item_evaluation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private View evaluationRow() {
        return row(new EvaluationAttachment(new EvaluationConfig(Arrays.asList(
                new EvaluationOption("满意", 100), new EvaluationOption("不满意", 1)))));
    }

    @Test
    public void anAcceptedEvaluationClosesTheDialogAndTheRowShowsTheResult() {
        View row = evaluationRow();
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_evaluation).getVisibility());
        Dialog dialog = openEvaluation(row);
        // Submitting with no option chosen sends nothing.
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        assertTrue(IMServer.getSent().isEmpty());

        ((RadioGroup) dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group)).check(2);
        ((TextView) dialog.findViewById(R.id.ysf_evaluation_dialog_et_remark)).setText("slow");
        // With radio id 2 checked and a remark entered, submit disables itself while the evaluated
        // attachment is sent. Idling then delivers the reply that closes the dialog.
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        assertFalse(dialog.findViewById(R.id.ysf_btn_submit).isEnabled());
        assertTrue(((EvaluationAttachment) IMServer.getSent().get(0).getAttachment()).isEvaluated());
        idle();
        assertFalse(dialog.isShowing());
        // Passing the old row back as the recycled view re-binds it. It now shows the chosen
        // option's name with the remark, and the evaluation button is hidden.
        row = adapter.getView(0, row, null);
        assertEquals("您的评价：不满意 slow", text(row, R.id.message_item_notification_label));
        assertEquals(View.GONE, row.findViewById(R.id.message_item_evaluation).getVisibility());
    }

    @Test
    public void aRefusedEvaluationEnablesSubmitAgainWithTheErrorToast() {
        // Makes the server answer 408, so the submit is refused.
        IMServer.setAnswer(408);
        Dialog dialog = openEvaluation(evaluationRow());
        ((RadioGroup) dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group)).check(1);
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        idle();
        // After a refusal the dialog stays open and submit is enabled again for a retry. An error
        // toast is shown and the stored attachment stays unevaluated.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ysf_btn_submit).isEnabled());
        assertEquals("网络异常，评价提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(((EvaluationAttachment) messages.get(0).getAttachment()).isEvaluated());
    }

    @Test
    public void closingAfterAChoiceAsksToConfirmAndWithoutOneJustCloses() {
        Dialog dialog = openEvaluation(evaluationRow());
        // Closing with nothing chosen dismisses the dialog at once, with no confirmation.
        dialog.findViewById(R.id.ysf_evaluation_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        dialog = openEvaluation(evaluationRow());
        ((RadioGroup) dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group)).check(1);
        dialog.findViewById(R.id.ysf_evaluation_dialog_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定放弃本次评价吗？", shadowOf(confirm).getMessage().toString());
        // The negative button keeps the dialog open with its choice. After a second close, the
        // positive button discards it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ysf_evaluation_dialog_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
