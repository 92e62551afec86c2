/*
 * Holds a version's major, minor and build numbers as mutable ints, each 0 until set; nothing here
 * compares or formats them.
 */
package com.netease.game.common.types;

public class Version {
	private int major;
	private int minor;
	private int build;

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}
}
