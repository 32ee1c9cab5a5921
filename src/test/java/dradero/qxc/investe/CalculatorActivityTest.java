/*
 * Checks that the interest calculator opened from a product's details screen first refuses an
 * incomplete form. Filled with the details screen's amount, rate and term, it must then show the
 * same expected income as the details screen.
 */
package dradero.qxc.investe;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.investor;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import dradero.qxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    @Test
    public void calculatorGivesTheInterestOfTheDetailsScreen() throws Exception {
        investor("20000");
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "102"));
        type(a, R.id.et_investamount, "12345");
        click(a.findViewById(R.id.iv_investe_calculator));
        // next() returns the activity the tap started, and the class check makes sure the tap
        // opened the calculator and not some other screen.
        Activity calc = next();
        assertEquals(CalculatorActivity.class, calc.getClass());
        click(calc.findViewById(R.id.tv_calculator_sure));
        // All three fields are still empty here, so confirming must only raise the toast asking
        // for the form to be filled in.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        type(calc, R.id.et_calculator_amount, "12345");
        // The rate and the months are copied from the details screen's own labels, so the
        // comparison below holds for whatever the product offers.
        type(calc, R.id.et_calculator_apr, text(a, R.id.tv_apr));
        type(calc, R.id.et_calculator_month, text(a, R.id.tv_month));
        click(calc.findViewById(R.id.tv_calculator_sure));
        assertEquals("555.53", text(calc, R.id.tv_calculator_income)); // 12345 × 9 / 100 / 12 × 6
        // Both screens must round the same way: 12345 at 9% over 6 months is 555.525 before
        // rounding, and each must show 555.53.
        assertEquals(text(a, R.id.tv_income), text(calc, R.id.tv_calculator_income));
    }
}
