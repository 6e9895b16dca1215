package com.jalnelix.android.lib.protocol.thor;

/** Stand-in for the maker's one-off network call builder (outside code, not available here). */
public class ThorBuilder {
    private String scope;
    private String name;
    private String version;
    private boolean callbackOnUI = true;

    public static ThorBuilder newThorBuilder() {
        return new ThorBuilder();
    }

    public ThorBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public ThorBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThorBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    /** false: the answer is delivered on the calling thread as soon as it arrives (no hop to the main thread). */
    public ThorBuilder setCallbackOnUI(boolean callbackOnUI) {
        this.callbackOnUI = callbackOnUI;
        return this;
    }

    public <T> void executeAsync(ThorCallback<T> callback) {
        ThorManager.getInstance().execute(name, null, callback, callbackOnUI);
    }
}
