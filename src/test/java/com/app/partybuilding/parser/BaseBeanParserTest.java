/*
 * Checks that an anonymous BaseBeanParser subclass given no TypeToken still parses UTF-8 JSON
 * bytes into a BaseBean, reading errmsg.
 */
package com.app.partybuilding.parser;

import com.app.partybuilding.bean.BaseBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BaseBeanParserTest {

    @Test
    public void subclassWithoutTokenParsesIntoItsBean() throws Exception {
        BaseBean bean = new BaseBeanParser<BaseBean>() {}.parse("{\"errmsg\":\"ok\"}".getBytes("UTF-8"));
        assertEquals("ok", bean.getErrmsg());
    }
}
