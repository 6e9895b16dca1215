/*
 * Paged request defaulting to page 1 and 30 per page, while itemIds, source, businessId and
 * channel start null.
 */
package com.jalnelix.android.wdb.my.thor.request;

import java.io.Serializable;
import java.util.List;

public class GuessYouLikeReqV1 implements Serializable {

    public int page = 1;
    public int limit = 30;

    public List<String> itemIds;
    public String source;
    public String businessId;
    public String channel;

}
