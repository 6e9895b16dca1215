package com.jalnelix.android.lib.protocol.thor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for the maker's network callback (outside code, not available here): the answer parsed into T, or the failure. */
public abstract class ThorCallback<T> {

    public abstract void onSuccess(ThorStatus status, T result);

    public abstract void onFailure(ThorException e);

    /** The type argument given to ThorCallback by this callback's class (Object when none is given). */
    Type resultType() {
        for (Class<?> c = getClass(); c != null && c != ThorCallback.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return Object.class;
    }
}
