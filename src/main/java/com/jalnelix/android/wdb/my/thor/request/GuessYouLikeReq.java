package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;

/**
 * Guess-you-like page request: which page, for which business and from which source.
 */
public class GuessYouLikeReq implements Serializable {

    public int page;
    public String businessId;
    public String source;

    public void setPage(int page) {
        this.page = page;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
