/*
 * Implements init and the lifecycle callbacks as no-ops, so subclasses override only what they
 * need.
 */
package com.netease.game.sdk;

public abstract class SimpleChannelComponent implements ChannelComponent {

	@Override
	public void init() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStop() {

	}

}
