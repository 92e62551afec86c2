package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {
    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            while (true) {
                Runnable edit;
                synchronized (this.a) {
                    if (this.a.c.isEmpty()) {
                        this.a.b = null;
                        return;
                    }
                    edit = this.a.c.get(0);
                    this.a.c.remove(0);
                }
                if (edit != null) {
                    try {
                        edit.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            this.a.b = null;
        } catch (Throwable th) {
            this.a.b = null;
            throw th;
        }
    }
}
