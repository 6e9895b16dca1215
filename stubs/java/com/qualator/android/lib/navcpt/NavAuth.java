package com.qualator.android.lib.navcpt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's route-auth mark (outside code, not available here): {@code Nav} asks for sign-in before opening a screen that carries it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavAuth {
}
