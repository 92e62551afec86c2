package com.netease.caipiao.dcsdk.request;

/**
 * Clears the in-flight flag whether the fetch succeeded or failed, so the next startFetch can
 * send.
 */
final class FetchFinishCallback implements KvcFetcher.KvcCallback {
    @Override
    public void onFinished(boolean isSuccess) {
        // Allow the next fetch to start
        KvcFetcher.sending = false;
    }
}
