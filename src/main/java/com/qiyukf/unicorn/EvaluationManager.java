/*
 * Sends the chosen score and remark as a new custom message in the evaluated message's session. On
 * a 200 reply it marks the original evaluation message with the same result.
 */
package com.qiyukf.unicorn;

import com.qiyukf.nimlib.IMServer;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.model.attachment.custom.EvaluationAttachment;

// Sends an evaluation to the IM server; once the server takes it (200) the evaluation message keeps
// the result and its row shows it.
public final class EvaluationManager {

    public void submitEvaluation(final IMMessage message, final int score, final String remark, final RequestCallbackWrapper callback) {
        final EvaluationAttachment attachment = (EvaluationAttachment) message.getAttachment();
        // The sent attachment is a fresh one sharing the config, so the shown message changes only
        // after the server accepts it.
        EvaluationAttachment result = new EvaluationAttachment(attachment.getEvaluationConfig());
        result.setResult(score, remark);
        IMServer.send(MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), result), new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object data, Throwable exception) {
                if (code == 200) {
                    attachment.setResult(score, remark);
                    IMServer.updateMessage(message);
                }
                // The caller hears every outcome, and on success only after the update.
                callback.onResult(code, data, exception);
            }
        });
    }
}
