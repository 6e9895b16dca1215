/*
 * Serializable page of recommendations. It holds the similar-item timing values, filter info, a
 * last-page flag and items typed as RecommendItemModelV2.
 */
package com.jalnelix.android.wdb.my.thor.model.guessyoulike;

import com.jalnelix.android.wdb.business.common.recommend.model.response.filter.FilterInfo;

import java.io.Serializable;
import java.util.List;

public class RecommendRespV2 implements Serializable {
    public long showSimilarItemsTime;
    public long showSimilarMaxTime;

    public FilterInfo filterInfo;

    public boolean lastPage;

    /**
     * Each element can report its own card type, including the red envelope and Weex subclasses.
     */
    public List<RecommendItemModelV2> items;
}
