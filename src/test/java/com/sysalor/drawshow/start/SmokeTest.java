package com.sysalor.drawshow.start;

import static org.junit.Assert.assertEquals;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.base.App;

import org.junit.Test;

public class SmokeTest extends AppTestCase {
    @Test
    public void guestUserIsNeverNull() {
        assertEquals("0", App.getInstance().getCurrentUser().getCustInfo().getId());
    }
}
