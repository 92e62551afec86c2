/*
 * Queues each file upload on the shared network executor as its own task, passing
 * LogUtil.uploadLogFile the delete-after-upload flag fixed at construction.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFileUploader;
import cn.uc.paysdk.log.utils.LogUtil;

public class SerialLogFileUploader implements LogFileUploader {
	private final boolean mDeleteAfterUpload;

	public SerialLogFileUploader(boolean deleteAfterUpload) {
		mDeleteAfterUpload = deleteAfterUpload;
	}

	@Override
	public void upload(final String path) {
		LogContext.NETWORK_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Errors are printed and do not propagate out of the executor task.
					LogUtil.uploadLogFile(path, mDeleteAfterUpload);
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}
		});
	}
	
}
