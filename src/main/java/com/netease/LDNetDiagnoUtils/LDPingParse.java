package com.netease.LDNetDiagnoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads ping's output. */
public class LDPingParse {
	private static final Pattern TIME = Pattern.compile("time=([\\d.]+)");

	/** The round-trip time of each reply, in ms, as written. */
	public static List<String> getTime(String result) {
		List<String> times = new ArrayList<>();
		Matcher matcher = TIME.matcher(result);
		while (matcher.find()) {
			times.add(matcher.group(1));
		}
		return times;
	}
}
