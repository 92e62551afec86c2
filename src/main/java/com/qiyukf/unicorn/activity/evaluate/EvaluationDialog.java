/*
 * Shows one radio button per evaluation option and a remark box. Clicks on submit or on the close
 * view come to onClick, which turns the checked button back into an option index and calls the
 * listener. Callers lock the form with setSubmitting and setSubmitEnabled; submitting does not
 * close the dialog.
 */
package com.qiyukf.unicorn.activity.evaluate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.model.attachment.custom.EvaluationAttachment;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment.EvaluationConfig.EvaluationOption;

import java.util.List;

// The evaluation form: one choice of the evaluation's options and a remark; submit hands them to the
// listener, the close button closes it and tells the listener whether a choice was made.
public class EvaluationDialog extends Dialog implements View.OnClickListener {

    public interface OnEvaluationListener {
        /**
         * index is the option's position in the config's list.
         */
        void onSubmit(int index, String text);

        /**
         * askConfirm is true when an option was checked as the dialog closed.
         */
        void onClose(boolean askConfirm);
    }

    private final RadioGroup radioGroup;
    private final EditText remark;
    private final Button submit;
    private OnEvaluationListener listener;

    public EvaluationDialog(Context context, EvaluationAttachment attachment) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ysf_evaluation_dialog);
        radioGroup = (RadioGroup) findViewById(R.id.ysf_evaluation_dialog_radio_group);
        remark = (EditText) findViewById(R.id.ysf_evaluation_dialog_et_remark);
        submit = (Button) findViewById(R.id.ysf_btn_submit);
        List<EvaluationOption> options = attachment.getEvaluationConfig().getOptions();
        // A null option list leaves the group empty, so onSubmit can never fire.
        for (int i = 0; options != null && i < options.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1 so that the position is id - 1: the third option gets id 3 and index
            // 2. With nothing checked the group returns -1, which gives index -2.
            button.setId(i + 1);
            button.setText(options.get(i).getName());
            radioGroup.addView(button);
        }
        submit.setOnClickListener(this);
        findViewById(R.id.ysf_evaluation_dialog_close).setOnClickListener(this);
    }

    public void setListener(OnEvaluationListener listener) {
        this.listener = listener;
    }

    public void setSubmitEnabled(boolean enabled) {
        submit.setEnabled(enabled);
    }

    // while submitting, the choice and the remark can't be changed
    public void setSubmitting(boolean submitting) {
        // The submit button and the close view are left as they are; setSubmitEnabled handles
        // submit.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(!submitting);
        }
        remark.setEnabled(!submitting);
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int index = radioGroup.getCheckedRadioButtonId() - 1;
        if (v == submit) {
            // Submit with nothing checked does nothing, and a valid submit leaves the dialog open.
            if (index >= 0) {
                listener.onSubmit(index, remark.getText().toString());
            }
        } else {
            // The dialog is dismissed before the listener is told; the listener must already be
            // set.
            close();
            listener.onClose(index >= 0);
        }
    }
}
