package com.jalnelix.android.messager_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the maker's message-bus annotation (outside code, not available here): marks a method that receives the messages posted under {@link #route()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WDSubscribe {
    String route();
}
