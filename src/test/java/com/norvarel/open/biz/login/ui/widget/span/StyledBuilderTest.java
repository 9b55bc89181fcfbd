/*
 * Checks that StyledBuilder.append with a start and an end index appends only that slice, end
 * exclusive: "abcdef" from 1 to 3 adds "bc".
 */
package com.norvarel.open.biz.login.ui.widget.span;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyledBuilderTest {

    @Test
    public void appendingARangeAppendsThatRange() {
        assertEquals("xbc", new StyledBuilder().append("x").append("abcdef", 1, 3).toString());
    }
}
