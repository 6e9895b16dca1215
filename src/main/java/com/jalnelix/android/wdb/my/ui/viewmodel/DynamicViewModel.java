/*
 * Loads a paged item feed through the Thor service and hands the results to observers through two
 * LiveData fields, one for responses and one for failures. Each loadFeed call asks for 32 items
 * from the current page. The shared page counter moves forward only after a non-empty response, so
 * repeated calls walk through the feed and an empty page is requested again.
 */
package com.jalnelix.android.wdb.my.ui.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.DynamicDetailResponse;
import com.jalnelix.android.wdb.my.thor.request.BasePageRequest;

public class DynamicViewModel extends ViewModel {

    /**
     * 1-based page number for the next request, read by loadFeed and changed inside its callback.
     */
    private int currentPage = 1;

    public MutableLiveData<DynamicDetailResponse> detailData = new MutableLiveData<>();
    public MutableLiveData<ThorException> errorData = new MutableLiveData<>();

    public void loadFeed() {
        BasePageRequest basePageRequest = new BasePageRequest();
        basePageRequest.setLimit(32);
        basePageRequest.setPage(currentPage);
        ThorManager.getInstance().getService(AresService.class).itemFeedList(basePageRequest, new ThorCallback<DynamicDetailResponse>() {

            @Override
            public void onSuccess(ThorStatus status, DynamicDetailResponse data) {
                handleResponse(status, data);
            }

            @Override
            public void onFailure(ThorException exception) {
                errorData.setValue(exception);
            }

            public void handleResponse(ThorStatus status, DynamicDetailResponse dynamicListResponse) {
                // Advance to the next page only when this page returned items
                if (dynamicListResponse != null && dynamicListResponse.feedList != null && !dynamicListResponse.feedList.isEmpty()) {
                    currentPage++;
                }
                // Null and empty responses are still posted, so observers must handle them.
                detailData.setValue(dynamicListResponse);
            }
        });
    }

    public boolean isFirstPage() {
        // Stays true until a page returns items; one non-empty load moves the page from 1 to 2,
        // which makes it false.
        return currentPage == 1;
    }
}
