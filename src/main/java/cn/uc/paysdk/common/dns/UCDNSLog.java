/*
 * Records one host lookup: the host name, whether it succeeded and a reason, each filled in
 * through its own setter.
 */
package cn.uc.paysdk.common.dns;

/**
 * 一次域名请求的结果记录
 */
public class UCDNSLog {
    private String mHostName;
    private boolean mResult;
    private String mReason;

    public void setHostName(String hostName) {
        mHostName = hostName;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    public void setReason(String reason) {
        mReason = reason;
    }
}
