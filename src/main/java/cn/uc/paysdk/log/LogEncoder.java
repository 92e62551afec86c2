package cn.uc.paysdk.log;

public interface LogEncoder {
    String encode(String text);

    String decode(String text);

    /**
     * @return 经 NativeApi 解码的日志, 失败时为null
     */
    String nativeDecodeLog(String log);
}
