/*
 * Checks LotteryResponseParser through a subclass whose createResponse supplies a
 * PushBindingResponse, which parse then fills from an XML stream. The tests read result and
 * resultDesc from indented XML, check which result codes a push binding counts as successful, and
 * check the result given for a null stream.
 */
package com.netease.game.common.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.game.common.responses.LotteryResponse;
import com.netease.game.common.responses.PushBindingResponse;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotteryResponseParserTest {

	/**
	 * createResponse decides the type parse returns; the first test checks that it is this one.
	 */
	private static class PushBindingParser extends LotteryResponseParser {
		@Override
		public LotteryResponse createResponse() {
			return new PushBindingResponse();
		}
	}

	private static LotteryResponse parse(String xml) throws Exception {
		return new PushBindingParser().parse(new ByteArrayInputStream(xml.getBytes("utf-8")));
	}

	@Test
	public void indentedAnswerGivesResultAndDescription() throws Exception {
		LotteryResponse response = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>\n"
				+ "  <result>-67</result>\n  <resultDesc>更新成功</resultDesc>\n</response>\n");
		assertTrue(response instanceof PushBindingResponse);
		assertEquals(-67, response.getResult());
		assertEquals("更新成功", response.getResultDesc());
		// -67 counts as success for a push binding, as do 1 and -68 below; 100 does not.
		assertTrue(response.isSuccessful());
	}

	@Test
	public void pushBindingSuccessCodesAndTheDataNullResult() throws Exception {
		assertTrue(parse("<response><result>1</result></response>").isSuccessful());
		assertTrue(parse("<response><result>-68</result></response>").isSuccessful());
		assertFalse(parse("<response><result>100</result></response>").isSuccessful());

		// A null stream gives STATUS_DATA_NULL instead of an exception, and that result is not
		// successful.
		LotteryResponse empty = new PushBindingParser().parse(null);
		assertEquals(LotteryResponse.STATUS_DATA_NULL, empty.getResult());
		assertFalse(empty.isSuccessful());
	}
}
