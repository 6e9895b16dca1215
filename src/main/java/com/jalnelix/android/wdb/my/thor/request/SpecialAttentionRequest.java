/*
 * Carries only the shop id of a special-attention request.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

public class SpecialAttentionRequest implements Serializable {

    public String shopId;
}
