package com.qiyukf.unicorn;

import com.qiyukf.nimlib.IMServer;

// The customer-service sessions as the IM server tells them.
public final class SessionManager {
    private final EvaluationManager evaluationManager = new EvaluationManager();

    // 1 while the session is with the bot
    public int getSessionStatus(String sessionId) {
        return IMServer.getSessionStatus(sessionId);
    }

    public EvaluationManager getEvaluationManager() {
        return evaluationManager;
    }
}
