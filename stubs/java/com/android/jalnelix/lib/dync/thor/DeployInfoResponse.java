/** Stand-in for the maker's hot-deploy check answer (outside code, not available here). */
package com.android.jalnelix.lib.dync.thor;

public class DeployInfoResponse {
    public String status;
    public String version;
    public String md5;
    public String url;
}
