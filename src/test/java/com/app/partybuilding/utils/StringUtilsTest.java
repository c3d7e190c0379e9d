/*
 * Pins the phone and real-name validators with one or two accepted inputs and several rejected
 * ones each. The cases cover a length one short and one over eleven, a first digit other than 1, a
 * trailing letter, a single character, and Latin or mixed text.
 */
package com.app.partybuilding.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone number and real name rules the account screens check. */
public class StringUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.iscellPhoneString("13800000000"));
        assertFalse(StringUtils.iscellPhoneString("1380000000"));
        assertFalse(StringUtils.iscellPhoneString("138000000000"));
        assertFalse(StringUtils.iscellPhoneString("23800000000"));
        assertFalse(StringUtils.iscellPhoneString("1380000000a"));
    }

    @Test
    public void realNameIsTwoOrMoreChineseCharacters() {
        assertTrue(StringUtils.isRealNameString("张三"));
        assertTrue(StringUtils.isRealNameString("欧阳娜娜"));
        assertFalse(StringUtils.isRealNameString("张"));
        assertFalse(StringUtils.isRealNameString("张三1"));
        assertFalse(StringUtils.isRealNameString("Tom"));
    }
}
