/*
 * The invitation's text comes from a string resource. The nested EvaluationConfig carries the
 * options that EvaluationDialog shows and that EvaluationAttachment matches scores against.
 */
package com.qiyukf.unicorn.model.attachment.notification;

import android.content.Context;

import com.netease.gamewin3.uc.R;

import java.io.Serializable;
import java.util.List;

// The server's invitation to evaluate the service.
public class EvaluationNotifyAttachment implements Serializable {

    /**
     * The text is the same for every invitation, whatever the config.
     */
    public CharSequence getDisplayText(Context context) {
        return context.getString(R.string.ysf_evaluation_message_item_text);
    }

    // The choices of an evaluation.
    public static class EvaluationConfig implements Serializable {
        /**
         * The list is kept as passed; its order sets the dialog's indexes.
         */
        private final List<EvaluationOption> options;

        public EvaluationConfig(List<EvaluationOption> options) {
            this.options = options;
        }

        public List<EvaluationOption> getOptions() {
            return options;
        }

        // A choice: its name and the score it gives.
        public static class EvaluationOption implements Serializable {
            private final String name;
            /**
             * This is the score that getResultText compares with an evaluation's score.
             */
            private final int value;

            public EvaluationOption(String name, int value) {
                this.name = name;
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
