/*
 * Holds the evaluation's config and, after setResult, the chosen score and remark. getResultText
 * turns the score back into the option's name for display.
 */
package com.qiyukf.unicorn.model.attachment.custom;

import android.content.Context;

import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment.EvaluationConfig;
import com.qiyukf.unicorn.model.attachment.notification.EvaluationNotifyAttachment.EvaluationConfig.EvaluationOption;

import java.io.Serializable;

// An evaluation of the service: its choices, and once evaluated the score and the remark.
public class EvaluationAttachment implements Serializable {
    private final EvaluationConfig evaluationConfig;
    /**
     * Stays false, with score 0 and a null remark, until setResult; a later call overwrites the
     * result.
     */
    private boolean evaluated;
    private int score;
    private String remark;

    public EvaluationAttachment(EvaluationConfig evaluationConfig) {
        this.evaluationConfig = evaluationConfig;
    }

    public EvaluationConfig getEvaluationConfig() {
        return evaluationConfig;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public void setResult(int score, String remark) {
        this.evaluated = true;
        this.score = score;
        this.remark = remark;
    }

    public CharSequence getResultText(Context context) {
        String name = String.valueOf(score);
        // Every option is checked, and the last whose value equals score wins. With no match the
        // number itself is shown: with options Good=5, score 5 gives "Good" and score 7 gives "7".
        for (EvaluationOption option : evaluationConfig.getOptions()) {
            if (option.getValue() == score) {
                name = option.getName();
            }
        }
        return context.getString(R.string.ysf_evaluation_result, name, remark);
    }
}
