/** Stand-in for the maker's "fetch for a callback" behaviour (outside code, not available here). */
package com.qualator.wdimage.imagelib.fetch;

/** Marks a fetch whose bitmap goes to the listener rather than into a view. */
public class FetchImgForCallback {
}
