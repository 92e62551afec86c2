/*
 * Shows the login_main layout, starts AppActivity and finishes itself at once, so pressing back
 * from AppActivity does not return here.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.common.lib.R;
import com.netease.game.common.activities.GameActivity;

public class AndroidActivity extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_main);

        Intent intent = new Intent(AndroidActivity.this, AppActivity.class);
        startActivity(intent);
        this.finish();
    }
}
