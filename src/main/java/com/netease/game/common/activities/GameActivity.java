package com.netease.game.common.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.netease.game.common.context.AppContext;
import com.netease.game.common.document.LTRepository;
import com.netease.game.common.util.IntentUtils;

public class GameActivity extends Activity {

	/** What every screen of the game needs first: the app context, the intent actions and the app info. */
	public static void initApp(Context context) {
		AppContext.getInstance().setContext(context.getApplicationContext());
		IntentUtils.initAction(context.getPackageName());
		LTRepository.init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApp(this);
	}
}
