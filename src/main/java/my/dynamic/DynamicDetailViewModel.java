/*
 * Loads a paged feed of 32 entries per request through the service from the manager singleton, and
 * publishes each result or failure through two LiveData fields for observers. The page counter is
 * shared between the request and its callback. Each request sends the current page, and a success
 * that carries entries moves the counter forward, so repeated calls to loadFeedList step through
 * the pages. isFirstPage reports whether any entries have been received yet.
 */
package my.dynamic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.DynamicDetailResponse;
import com.jalnelix.android.wdb.my.thor.request.BasePageRequest;

public class DynamicDetailViewModel extends ViewModel {

    /**
     * Starts at 1 and is only raised in handleResponse, so a null or empty response makes the next
     * call ask for the same page again.
     */
    private int page = 1;
    public MutableLiveData<DynamicDetailResponse> detailData = new MutableLiveData<>();
    public MutableLiveData<ThorException> errorData = new MutableLiveData<>();

    public void loadFeedList() {
        BasePageRequest request = new BasePageRequest();
        request.setLimit(32);
        request.setPage(page);
        ThorManager.getInstance().getService(AresService.class).itemFeedList(request, new ThorCallback<DynamicDetailResponse>() {
            @Override
            public void onSuccess(ThorStatus status, DynamicDetailResponse response) {
                handleResponse(status, response);
            }

            @Override
            public void onFailure(ThorException e) {
                errorData.setValue(e);
            }

            // Advances the page only when the response carried feed entries
            public void handleResponse(ThorStatus status, DynamicDetailResponse response) {
                // For example, a reply with 32 entries for page 1 sets page to 2, while an empty
                // list keeps it at 1; the response is published in both cases.
                if (response != null && response.feedList != null && !response.feedList.isEmpty()) {
                    page++;
                }
                detailData.setValue(response);
            }
        });
    }
    public boolean isFirstPage(){
        return page == 1;
    }
}
