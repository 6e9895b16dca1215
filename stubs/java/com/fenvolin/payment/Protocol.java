package com.fenvolin.payment;

import android.util.Log;

/** Stand-in for the payment library's environment switch (outside code, not available here). */
public class Protocol {

    /** Points the payment pages at the test environment. */
    public static void changeToTest() {
        Log.i("Protocol", "payment environment: test");
    }
}
