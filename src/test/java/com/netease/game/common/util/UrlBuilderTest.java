/*
 * Checks how UrlBuilder joins a base and a path into a full URL, and how it form-encodes added
 * parameters as UTF-8 request data.
 */
package com.netease.game.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

	@Test
	public void fullUrlAndDataLeaveOutNulls() throws Exception {
		// A single slash joins base and path whether or not the base ends in one. An empty path
		// leaves the base as it is.
		assertEquals("http://game.example/a.html", new UrlBuilder("http://game.example/", "a.html").getFullUrl());
		assertEquals("http://game.example/a.html", new UrlBuilder("http://game.example", "a.html").getFullUrl());
		assertEquals("http://game.example", new UrlBuilder("http://game.example", "").getFullUrl());

		UrlBuilder builder = new UrlBuilder("http://game.example", "a.html");
		assertEquals("", new String(builder.getData()));
		// The value is expected with the space as +, the ampersand as %26 and non-ASCII as UTF-8
		// percent escapes. A null key or null value is left out. The pairs are compared as a set
		// because their order isn't fixed.
		builder.addParam("name", "张 三&");
		builder.addParam("id", "7");
		builder.addParam(null, "x");
		builder.addParam("empty", null);
		assertEquals(new HashSet<String>(Arrays.asList("name=%E5%BC%A0+%E4%B8%89%26", "id=7")),
				new HashSet<String>(Arrays.asList(new String(builder.getData(), "utf-8").split("&"))));
	}
}
