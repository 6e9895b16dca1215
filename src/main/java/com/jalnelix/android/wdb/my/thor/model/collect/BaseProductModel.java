/*
 * Empty serializable base type that declares no fields or methods of its own.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class BaseProductModel implements Serializable {
}
