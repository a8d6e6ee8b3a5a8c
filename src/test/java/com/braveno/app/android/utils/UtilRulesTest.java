/*
 * Pins the rules of the app's small helpers with fixed examples: ID card numbers and Chinese
 * names, mobile numbers, payment-period dates, time parsing, pinyin initials, the disk cache's
 * expiry, and the login and address form checks. The tests share nothing but the application
 * context, so each can run alone.
 */
package com.braveno.app.android.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.common.util.CharacterParser;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.IdCardCheckUtil;
import com.braveno.app.android.common.util.XCheckUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void idCardNeedsValidChecksumDateAndProvince() {
        assertTrue(IdCardCheckUtil.validateCard("11010519491231002X"));
        assertTrue(IdCardCheckUtil.validateCard("11010519491231002x"));
        // Same digits as the first case, but with a different check character.
        assertFalse(IdCardCheckUtil.validateCard("110105194912310021"));   // wrong check digit
        assertFalse(IdCardCheckUtil.validateCard("110105194902300028"));   // 30 February
        assertFalse(IdCardCheckUtil.validateCard("99010519491231002X"));   // no such province
        assertTrue(IdCardCheckUtil.validateCard("110105491231002"));       // old 15-digit number
        // 17 digits is neither the 15-digit nor the 18-digit form.
        assertFalse(IdCardCheckUtil.validateCard("11010519491231002"));
        assertTrue(IdCardCheckUtil.checkChineseName("张三"));
        assertFalse(IdCardCheckUtil.checkChineseName("Zhang三"));
    }

    @Test
    public void mobileNumbers() {
        assertTrue(XCheckUtils.isMobileNO("13812345678"));
        // A second digit of 2 is rejected, and so is a ten-digit number.
        assertFalse(XCheckUtils.isMobileNO("12812345678"));
        assertFalse(XCheckUtils.isMobileNO("1381234567"));
        assertFalse(XCheckUtils.isNotNull2("   "));
    }

    @Test
    public void paymentPeriodsEndTheDayBefore() {
        // Twelve months from 22 September reaches 22 September, and the period ends the day
        // before.
        assertEquals("2018-09-21", TimeUtils.dateFormatAdd("2017-09-22", 12));
        // 31 January has no counterpart in February, so this period ends on the month's last day,
        // not a day earlier as in the next case; the time part after T is accepted.
        assertEquals("2018-02-28", TimeUtils.dateFormatAdd("2018-01-31T00:00:00", 1));
        assertEquals("2018-02-27", TimeUtils.dateFormatAdd("2018-01-28", 1));
        // Three months starting in September cover September to November and end on 30 November;
        // starting in December 2019, they end on 29 February of the leap year 2020.
        assertEquals("2017-11-30", DateUtil.getLastMonthAndDayWithSomeMonthLater(2017, 9, 3));
        assertEquals("2020-02-29", DateUtil.getLastMonthAndDayWithSomeMonthLater(2019, 12, 3));
        // "pre" gives the day before and drops the time.
        assertEquals("2018-05-02", TimeUtils.checkOption("pre", "2018-05-03T10:00:00"));
    }

    @Test
    public void timeStringsParseWithOrWithoutT() {
        long withT = TimeUtils.stringToLongTime("2021-02-05T16:47:25", true);
        assertEquals(withT, (long) TimeUtils.stringToLongTime("2021-02-05 16:47:25", true));
        // Without the flag the seconds are dropped: 25 seconds less, which is 25000 ms.
        assertEquals(withT - 25000, (long) TimeUtils.stringToLongTime("2021-02-05 16:47:25", false));
        // Unparseable text gives 0, and the next line shows a time long past also gives 0.
        assertEquals(0L, (long) TimeUtils.stringToLongTime("soon", true));
        assertEquals(0L, (long) TimeUtils.getTimeFromOut("2000-01-01 00:00:00"));
    }

    @Test
    public void chineseFirstLetters() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("bj", parser.getSelling("北京"));
        assertEquals("sh1", parser.getSelling("上海1"));
        // 重 and 厦 take the readings chong and xia here, giving c and x.
        assertEquals("cq", parser.getSelling("重庆"));
        assertEquals("xm", parser.getSelling("厦门"));
    }

    @Test
    public void cacheKeepsEntriesUntilTheyExpire() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> cities = new ArrayList<>();
        cities.add("北京");
        // Slashes and colons in the key still let the entry be read back; 60 is its lifetime.
        ACache.get(context).put("allCity" + "token/with:odd chars", cities, 60);
        assertEquals(cities, ACache.get(context).getAsObject("allCity" + "token/with:odd chars"));
        // A negative lifetime makes the entry count as expired at once.
        ACache.get(context).put("old", "value", -1);
        assertNull(ACache.get(context).getAsObject("old"));
        ACache.get(context).remove("allCity" + "token/with:odd chars");
        assertNull(ACache.get(context).getAsObject("allCity" + "token/with:odd chars"));
    }

    @Test
    public void formChecksStopAtFirstBadField() {
        Context context = RuntimeEnvironment.getApplication();
        EditText phone = new EditText(context);
        EditText password = new EditText(context);
        phone.setText("13812345678");
        password.setText("12345");
        // A five-digit password fails and a six-digit one passes.
        assertFalse(LoginUtils.getInstance().loginCheck(phone, password));
        password.setText("123456");
        assertTrue(LoginUtils.getInstance().loginCheck(phone, password));

        TextView filled = new TextView(context);
        filled.setText("x");
        TextView empty = new TextView(context);
        // A building without units skips the unit field.
        assertTrue(LoginUtils.getInstance().AddHouse(filled, phone, filled, filled, filled, empty, filled, filled, false));
        assertFalse(LoginUtils.getInstance().AddHouse(filled, phone, filled, filled, filled, empty, filled, filled, true));
        // Only some product types may go into the cart.
        assertFalse(LoginUtils.getInstance().canAddCart("SERVICE"));
        assertTrue(LoginUtils.getInstance().canAddCart("HM_MALL"));
    }
}
