/*
 * Chat row for an evaluation request: before evaluation it shows a button that opens
 * EvaluationDialog, and afterwards a label with the result text. On submit, the chosen option
 * index becomes that option's score from the attachment's evaluation config, and the score and
 * text go to the evaluation manager. The dialog closes only when the result code is 200 and
 * becomes usable again on any other code. The evaluating field records whether a submit is in
 * progress and decides whether a failure is reported. Closing can first ask for confirmation in a
 * yes/no dialog.
 */
package com.qiyukf.unicorn.activity.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.activity.evaluate.EvaluationDialog;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.model.attachment.custom.EvaluationAttachment;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment;
import com.qiyukf.unicorn.i.d;

public class EvaluationViewHolder extends com.qiyukf.nim.uikit.session.viewholder.e {

    private LinearLayout evaluationLayout;
    private Button evaluateButton;
    /**
     * Set when a submit starts and cleared on success or when the dialog is closed. A failure that
     * arrives after the user closed the dialog therefore shows no error.
     */
    boolean evaluating = false;

    @Override
    protected final int d() {
        return R.layout.ysf_message_item_evaluation;
    }

    @Override
    protected final void e() {
        // label is inherited; here it is bound to this layout's notification label.
        this.label = (TextView) view.findViewById(R.id.message_item_notification_label);
        this.evaluationLayout = (LinearLayout) view.findViewById(R.id.message_item_evaluation);
        this.evaluateButton = (Button) view.findViewById(R.id.ysf_btn_message_item_evaluation);
        UICustomization uiCustomization = UnicornCore.getOptions().uiCustomization;
        if (uiCustomization != null) {
            // Text size applies only when positive and colour only when non-zero; otherwise the
            // layout defaults stay.
            if (uiCustomization.tipsTextSize > 0) {
                label.setTextSize(uiCustomization.tipsTextSize);
            }
            if (uiCustomization.tipsTextColor != 0) {
                label.setTextColor(uiCustomization.tipsTextColor);
            }
        }
    }

    @Override
    protected final void f() {
        final EvaluationAttachment attachment = (EvaluationAttachment) f.getAttachment();
        final boolean evaluated = attachment.isEvaluated();
        // Exactly one of label and evaluationLayout is visible, depending on evaluated.
        label.setVisibility(evaluated ? View.VISIBLE : View.GONE);
        evaluationLayout.setVisibility(evaluated ? View.GONE : View.VISIBLE);

        if (!evaluated) { // 评价按钮
            // A new listener is set on every bind, replacing any from a message bound earlier.
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EvaluationDialog dialog = new EvaluationDialog(context, (EvaluationAttachment) f
                        .getAttachment());
                    // A touch outside cannot dismiss the dialog, so closing goes through onClose.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setListener(new EvaluationDialog.OnEvaluationListener() {
                        @Override
                        public void onSubmit(int index, String text) {
                            // Submit is disabled and marked submitting before the request is sent,
                            // so repeated taps cannot send it twice.
                            dialog.setSubmitEnabled(false);
                            dialog.setSubmitting(true);
                            evaluating = true;
                            EvaluationNotifyAttachment.EvaluationConfig evaluation = ((EvaluationAttachment) f.getAttachment()).getEvaluationConfig();
                            if (evaluation.getOptions() == null) {
                                return;
                            }
                            // index is the position of the chosen option; for example, index 2
                            // sends the value of the third option as the score.
                            int score = evaluation.getOptions().get(index).getValue();
                            UnicornCore.getSessionManager().getEvaluationManager().submitEvaluation(f, score, text, new RequestCallbackWrapper() {
                                @Override
                                public void onResult(int code, Object result, Throwable exception) {
                                    // 200 is the only success code. On any other code the dialog
                                    // is made usable again, and the error text appears only if
                                    // evaluating is still true.
                                    if (code == 200) {
                                        evaluating = false;
                                        dialog.close();
                                        dialog.cancel();
                                    } else {
                                        dialog.setSubmitEnabled(true);
                                        dialog.setSubmitting(false);
                                        if (evaluating) {
                                            d.a(context.getString(R.string.ysf_evaluation_submit_net_error_text));
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClose(boolean askConfirm) {
                            // With askConfirm, a yes/no dialog ("是"/"否") appears: yes closes the
                            // evaluation dialog, and no shows it again.
                            if (askConfirm) {
                                com.qiyukf.nim.uikit.common.ui.a.e.a(context,
                                        context.getString(R.string.ysf_evaluation_dialog_message),
                                        "是",
                                        "否",
                                        false, new com.qiyukf.nim.uikit.common.ui.a.e.a() {
                                            @Override
                                            public void a() {
                                                dialog.close();
                                                evaluating = false;
                                            }

                                            @Override
                                            public void b() {
                                                dialog.show();
                                            }
                                        });
                            } else {
                                evaluating = false;
                                dialog.close();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else { // 已经评价, 更新显示
            // LinkMovementMethod makes links in the result text respond to taps.
            label.setText(attachment.getResultText(context));
            label.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
