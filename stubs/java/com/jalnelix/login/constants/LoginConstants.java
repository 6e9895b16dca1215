package com.jalnelix.login.constants;

/** Stand-in for the maker's sign-in constants (outside code, not available here). */
public class LoginConstants {
    /** Broadcast (app-wide) once the user has signed out. */
    public static final String ACTION_LOGOUT = "com.jalnelix.login.ACTION_LOGOUT";
}
