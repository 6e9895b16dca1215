/** Stand-in for the QQ SDK's error value (outside code, not available here). */
package com.tencent.tauth;

/** An error a QQ share reports: its code and message. */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
