package com.jalnelix.android.lib.ut;

/** Stand-in for the maker's tracking mark (outside code, not available here): a screen that carries it is not tracked as a page of its own. */
public interface IForbidPage {
}
