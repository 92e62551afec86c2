package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine, its GL surface and the Lua VM are not
 * part of this project). It is a plain Activity, so that the game's activity can extend it.
 */
public class Cocos2dxActivity extends Activity {
}
