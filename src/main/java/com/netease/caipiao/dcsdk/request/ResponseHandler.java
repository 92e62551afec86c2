/*
 * Receives the KVC reply, decodes each listed entry and replaces the contents of CustomDataStore
 * with the resulting data descriptions. Decoding happens only when the HTTP response succeeded and
 * its JSON has resultCode 100 and a dataList; every other path reports false to the KvcCallback.
 * Each entry has its double quotes stripped, is Base64-decoded, then 3DES-decrypted as UTF-8 text,
 * and is finally parsed as a DataDescription.
 */
package com.netease.caipiao.dcsdk.request;

import android.text.TextUtils;

import com.netease.caipiao.dcsdk.customdata.CustomDataStore;
import com.netease.caipiao.dcsdk.customdata.type.DataDescription;
import com.netease.caipiao.dcsdk.log.Logger;
import com.netease.caipiao.dcsdk.request.type.KVCGetData;
import com.netease.caipiao.dcsdk.utils.SecurityUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseHandler implements Callback {
    final KvcFetcher.KvcCallback callback;
    final KvcFetcher fetcher;

    ResponseHandler(KvcFetcher fetcher, KvcFetcher.KvcCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure is reported as false, which lets FetchFinishCallback clear the sending
        // flag.
        callback.onFinished(false);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null && response.body() != null && response.isSuccessful()) {
            String body;
            try {
                body = response.body().string();
            } catch (IOException e) {
                callback.onFinished(false);
                throw e;
            }
            KVCGetData kvcData = KVCGetData.parseFromJson(body);
            // A null parse result, any other result code or a missing dataList all fall through to
            // the else branch.
            if (kvcData != null && kvcData.getResultCode() == 100 && kvcData.getDataList() != null) {
                List<String> dataList = kvcData.getDataList();
                // The store is emptied before any entry is decoded. Skipped entries are therefore
                // absent afterward, and a list whose entries all fail leaves the store empty.
                CustomDataStore.INSTANCE.clear();
                for (String encryptData : dataList) {
                    // Removes every double-quote character in the entry, not just those at the
                    // ends.
                    encryptData = encryptData.replace("\"", "");
                    byte[] decodeData;
                    String plainData;
                    if (TextUtils.isEmpty(encryptData)) {
                        continue;
                    }
                    try {
                        decodeData = SecurityUtil.base64Decode(encryptData);
                    } catch (Exception e) {
                        // An entry that fails Base64 decoding is skipped without affecting the
                        // rest of the list.
                        continue;
                    }
                    // Each entry is Base64-encoded 3DES ciphertext of a JSON description
                    plainData = SecurityUtil.des3Decrypt(decodeData, "DES3_KEY_PLACEHOLDER_24B", "UTF-8");
                    Logger.debug("kvc", "KVC get plainJson=%s", plainData);
                    if (TextUtils.isEmpty(plainData)) {
                        continue;
                    }
                    DataDescription desc = DataDescription.parseFromJson(plainData);
                    CustomDataStore.INSTANCE.addDataDescription(desc);
                }
                // Success is reported even when no entry produced a description.
                callback.onFinished(true);
                response.body().close();
            } else {
                callback.onFinished(false);
                response.body().close();
            }
        } else {
            callback.onFinished(false);
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }
}
