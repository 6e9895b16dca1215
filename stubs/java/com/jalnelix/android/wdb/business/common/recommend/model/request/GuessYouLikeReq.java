/** Stand-in for the maker's guess-you-like request bean (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.model.request;

import java.io.Serializable;

public class GuessYouLikeReq implements Serializable {

    public int page;
    public String source;
}
