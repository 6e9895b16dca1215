package com.jalnelix.android.wdb.my.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.my.thor.model.my.MineFunctionListResponse;
import java.util.Map;

/**
 * Page configuration APIs (banners, function entries) of the "My" page; asynchronous like AresService.
 */
public interface PoseidonService {

    /**
     * 我的页面banner(JSON文本)
     */
    @ThorApi(name = "poseidon.getBanner", version = "1.0", scope = "poseidon")
    void getBanner(Map<String, Object> params, ThorCallback<String> callback);


    /**
     * 我的页面功能入口
     */
    @ThorApi(name = "poseidon.getConfig", version = "1.0", scope = "poseidon")
    void getConfig(Map<String, Object> params, ThorCallback<MineFunctionListResponse> callback);

}
