/*
 * Carries one boolean outcome, which is false until it is set.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

public class BoolResult {

    public boolean result;
}
