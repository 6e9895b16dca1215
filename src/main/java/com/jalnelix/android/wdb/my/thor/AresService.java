package com.jalnelix.android.wdb.my.thor;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.recommend.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.BoolSuccessResult;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectCPCItems;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.CountItemFeedResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CreateClassifyResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.DownPriceProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.DynamicDetailResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.FavProductBean;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUsersResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.GroupListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.InvalidGroups;
import com.jalnelix.android.wdb.my.thor.model.collect.MineCircleResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.MineWalletResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.NoticeResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.OtherSyveVanResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ReqCreateClassifyBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ShielduserFeedBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroups;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopPromotionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopRecommendTagResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopTagResp;
import com.jalnelix.android.wdb.my.thor.model.collect.TopGroupShopRequest;
import com.jalnelix.android.wdb.my.thor.model.collect.UpdateCollectGroupRequest;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.jalnelix.android.wdb.my.thor.model.coupon.CouponMineBean;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendResp;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.my.thor.model.my.BoolResult;
import com.jalnelix.android.wdb.my.thor.model.my.MedusaUserInfo;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.jalnelix.android.wdb.my.thor.model.search.ShadeWordBean;
import com.jalnelix.android.wdb.my.thor.request.AdParam;
import com.jalnelix.android.wdb.my.thor.request.BasePageRequest;
import com.jalnelix.android.wdb.my.thor.request.CouponMineRequest;
import com.jalnelix.android.wdb.my.thor.request.GetFavProductRequest;
import com.jalnelix.android.wdb.my.thor.request.MineCircleReq;
import com.jalnelix.android.wdb.my.thor.request.MineWalletReq;
import com.jalnelix.android.wdb.my.thor.request.RecShopRecommendNoSelfRequest;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequest;
import com.jalnelix.android.wdb.my.thor.request.RecShopRequestV2;
import com.jalnelix.android.wdb.my.thor.request.ShielduserFeedRequest;
import com.jalnelix.android.wdb.my.thor.request.ShopRecommendTagRequest;
import com.jalnelix.android.wdb.my.thor.request.ShopTagReq;
import com.jalnelix.android.wdb.my.thor.request.SpecialAttentionRequest;
import com.jalnelix.android.wdb.my.thor.request.UpdateNoteRequest;
import com.jalnelix.android.wdb.my.thor.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.my.thor.request.WeiSyveVanListRequest;
import java.util.List;
import java.util.Map;

/**
 * The "My" module's own APIs. Each call is asynchronous: the method returns nothing and the result or failure arrives through
 * the ThorCallback. The ThorApi name, version and scope together pick the remote endpoint.
 */
public interface AresService {

    /**
     * 点赞收藏夹
     */
    @ThorApi(name = "ares.addFavourNumber", version = "1.0", scope = "ares")
    void addFavourNumber(RecShopRequest request, ThorCallback<ActionResponse> callback);


    /**
     * 收藏别人的收藏夹
     */
    @ThorApi(name = "ares.addGroupFavorite", version = "1.0", scope = "ares")
    void addGroupFavorite(RecShopRequest request, ThorCallback<ActionResponse> callback);


    /**
     * 收藏夹分享数加一
     */
    @ThorApi(name = "ares.addShareNumber", version = "1.0", scope = "ares")
    void addShareNumber(RecShopRequest request, ThorCallback<ActionResponse> callback);


    /**
     * 取消点赞收藏夹
     */
    @ThorApi(name = "ares.cancelFavourNumber", version = "1.0", scope = "ares")
    void cancelFavourNumber(RecShopRequest request, ThorCallback<ActionResponse> callback);


    /**
     * 取消收藏别人的收藏夹
     */
    @ThorApi(name = "ares.cancelGroupFavorite", version = "1.0", scope = "ares")
    void cancelGroupFavorite(RecShopRequest request, ThorCallback<ActionResponse> callback);


    /**
     * 取消特别关注
     */
    @ThorApi(name = "ares.cancelSpecialAttention", version = "1.0", scope = "ares")
    void cancelSpecialAttention(SpecialAttentionRequest request, ThorCallback<Boolean> callback);


    /**
     * 点掉钱包的小红点
     */
    @ThorApi(name = "ares.clickPoint", version = "1.0", scope = "ares")
    void clickPoint();


    /**
     * 收藏夹里推荐的商品
     */
    @ThorApi(name = "ares.collectCPCRecItems", version = "1.0", scope = "ares")
    void collectCPCRecItems(RecShopRequest request, ThorCallback<CollectCPCItems> callback);


    /**
     * 关注用户
     */
    @ThorApi(name = "ares.collectUser", version = "1.0", scope = "ares")
    void collectUser(Map<String, String> params, ThorCallback<JSONObject> callback);


    /**
     * 按条件筛选关注的店铺
     */
    @ThorApi(name = "ares.conditionShopList", version = "1.0", scope = "ares")
    void conditionShopList(Map<String, Object> params, ThorCallback<ShopListResponse> callback);


    /**
     * 商品动态数
     */
    @ThorApi(name = "ares.countItemFeed", version = "1.0", scope = "ares")
    void countItemFeed(ThorCallback<CountItemFeedResponse> callback);


    /**
     * 新建分组
     */
    @ThorApi(name = "ares.createClassify", version = "1.0", scope = "ares")
    void createClassify(ReqCreateClassifyBean request, ThorCallback<CreateClassifyResponse> callback);


    /**
     * 清空失效的收藏夹
     */
    @ThorApi(name = "ares.delFailureCollectGroup", version = "1.0", scope = "ares")
    void delFailureCollectGroup(ThorCallback<BoolSuccessResult> callback);


    /**
     * 我的优惠券
     */
    @ThorApi(name = "ares.getBuyerCoupons", version = "1.0", scope = "ares")
    void getBuyerCoupons(CouponMineRequest request, ThorCallback<List<CouponMineBean>> callback);


    /**
     * 收藏的商品
     */
    @ThorApi(name = "ares.getCollectItems", version = "1.0", scope = "ares")
    void getCollectItems(GetFavProductRequest request, ThorCallback<FavProductBean> callback);


    /**
     * 失效的收藏夹
     */
    @ThorApi(name = "ares.getFailureCollect", version = "1.0", scope = "ares")
    void getFailureCollect(BasePageRequest request, ThorCallback<InvalidGroups> callback);


    /**
     * 收藏的别人的收藏夹
     */
    @ThorApi(name = "ares.getFavoriteFollowShops", version = "1.0", scope = "ares")
    void getFavoriteFollowShops(BasePageRequest request, ThorCallback<ShopGroups> callback);


    /**
     * 分组里的店铺
     */
    @ThorApi(name = "ares.getFollowShopByGroup", version = "1.0", scope = "ares")
    void getFollowShopByGroup(WeiSyveVanListRequest request, ThorCallback<WeishopCollectShopBean> callback);


    /**
     * 我的分组
     */
    @ThorApi(name = "ares.getFollowShops", version = "1.0", scope = "ares")
    void getFollowShops(BasePageRequest request, ThorCallback<ShopGroups> callback);


    /**
     * 我的分组(第一页)
     */
    @ThorApi(name = "ares.getFollowShops", version = "1.0", scope = "ares")
    void getFollowShops(ThorCallback<ShopGroups> callback);


    /**
     * 关注的用户
     */
    @ThorApi(name = "ares.getFollowUsers", version = "1.0", scope = "ares")
    void getFollowUsers(Map<String, Object> params, ThorCallback<FollowUsersResponse> callback);


    /**
     * 我的页面信息
     */
    @ThorApi(name = "ares.getMyInfo", version = "1.0", scope = "ares")
    void getMyInfo(Map<String, Object> params, ThorCallback<MyInfoResponse> callback);


    /**
     * 订单提示(JSON文本)
     */
    @ThorApi(name = "ares.getOrderTipInfo", version = "1.0", scope = "ares")
    void getOrderTipInfo(Map<String, String> params, ThorCallback<String> callback);


    /**
     * 店铺标签
     */
    @ThorApi(name = "ares.getShopTags", version = "1.0", scope = "ares")
    void getShopTags(ShopTagReq request, ThorCallback<ShopTagResp> callback);


    /**
     * 特别关注的用户
     */
    @ThorApi(name = "ares.getSpecialCollectUser", version = "1.0", scope = "ares")
    void getSpecialCollectUser(Map<String, Object> params, ThorCallback<FollowUsersResponse> callback);


    /**
     * 用户信息
     */
    @ThorApi(name = "ares.getUserInfo", version = "1.0", scope = "ares")
    void getUserInfo(Map<String, String> params, ThorCallback<MedusaUserInfo> callback);


    /**
     * 我的钱包
     */
    @ThorApi(name = "ares.getWallet", version = "1.0", scope = "ares")
    void getWallet(MineWalletReq request, ThorCallback<MineWalletResponse> callback);


    /**
     * 分组列表
     */
    @ThorApi(name = "ares.groupList", version = "1.0", scope = "ares")
    void groupList(ThorCallback<GroupListResponse> callback);


    /**
     * 猜你喜欢
     */
    @ThorApi(name = "ares.guessULike14", version = "1.0", scope = "ares")
    void guessULike14(GuessYouLikeReq request, ThorCallback<RecommendRespV2> callback);


    /**
     * 猜你喜欢
     */
    @ThorApi(name = "ares.guessULike14", version = "1.0", scope = "ares")
    void guessULike14(Map<String, Object> params, ThorCallback<RecommendRespV2> callback);


    /**
     * 猜你喜欢(我的页面)
     */
    @ThorApi(name = "ares.guessULikeNewest", version = "1.0", scope = "ares")
    void guessULikeNewest(GuessYouLikeReq request, ThorCallback<RecommendRespV2> callback);


    /**
     * 猜你喜欢(旧版)
     */
    @ThorApi(name = "ares.guessYouLike", version = "1.0", scope = "ares")
    void guessYouLike(com.jalnelix.android.wdb.my.thor.request.GuessYouLikeReq request, ThorCallback<RecommendResp> callback);


    /**
     * 未登录时看分组里的店铺
     */
    @ThorApi(name = "ares.guestFollowShopByGroup", version = "1.0", scope = "ares")
    void guestFollowShopByGroup(WeiSyveVanListRequest request, ThorCallback<WeishopCollectShopBean> callback);


    /**
     * 别人的收藏夹里的店铺
     */
    @ThorApi(name = "ares.guestGroupShopList", version = "1.0", scope = "ares")
    void guestGroupShopList(WeiSyveVanListRequest request, ThorCallback<OtherSyveVanResponse> callback);


    /**
     * 商品动态
     */
    @ThorApi(name = "ares.itemFeedList", version = "1.0", scope = "ares")
    void itemFeedList(BasePageRequest request, ThorCallback<DynamicDetailResponse> callback);


    /**
     * 加入的圈子
     */
    @ThorApi(name = "ares.listJoinedCircles", version = "1.0", scope = "ares")
    void listJoinedCircles(MineCircleReq request, ThorCallback<MineCircleResponse> callback);


    /**
     * 店铺移入分组
     */
    @ThorApi(name = "ares.moveShopClassify", version = "1.0", scope = "ares")
    void moveShopClassify(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);


    /**
     * 降价的收藏商品
     */
    @ThorApi(name = "ares.priceReduceItems", version = "1.0", scope = "ares")
    void priceReduceItems(GetFavProductRequest request, ThorCallback<DownPriceProductBean> callback);


    /**
     * 收藏夹里推荐的店铺
     */
    @ThorApi(name = "ares.recommendShop", version = "1.0", scope = "ares")
    void recommendShop(RecShopRequest request, ThorCallback<WeishopCollectShopBean> callback);


    /**
     * 别人的收藏夹推荐的店铺; 回调的类型决定解析成什么
     */
    @ThorApi(name = "ares.recommendShopGuest", version = "1.0", scope = "ares")
    void recommendShopGuest(RecShopRecommendNoSelfRequest request, ThorCallback<?> callback);


    /**
     * 推荐的店铺(不含自己的)
     */
    @ThorApi(name = "ares.recommendShopNoSelf", version = "1.0", scope = "ares")
    void recommendShopNoSelf(RecShopRequest request, ThorCallback<CollectShopsBean> callback);


    /**
     * 推荐的店铺
     */
    @ThorApi(name = "ares.recommendShopV2", version = "1.0", scope = "ares")
    void recommendShopV2(RecShopRequestV2 request, ThorCallback<RecommendShopResponse> callback);


    /**
     * 推荐的分组名
     */
    @ThorApi(name = "ares.recommendTagName", version = "1.0", scope = "ares")
    void recommendTagName(ShopRecommendTagRequest request, ThorCallback<ShopRecommendTagResponse> callback);


    /**
     * 上报钱包入口点击
     */
    @ThorApi(name = "ares.reportClickEntrance", version = "1.0", scope = "ares")
    void reportClickEntrance(Map<String, Object> params);


    /**
     * 关注广告店铺时上报扣费
     */
    @ThorApi(name = "ares.searchCartCpcDeduct", version = "1.0", scope = "ares")
    void searchCartCpcDeduct(AdParam param);


    /**
     * 搜索框底纹词
     */
    @ThorApi(name = "ares.shadeWord", version = "1.0", scope = "ares")
    void shadeWord(ThorCallback<ShadeWordBean> callback);


    /**
     * 屏蔽店铺动态
     */
    @ThorApi(name = "ares.shieldUserFeed", version = "1.0", scope = "ares")
    void shieldUserFeed(Map<String, String> params, ThorCallback<ShielduserFeedBean> callback);


    /**
     * 屏蔽店铺动态
     */
    @ThorApi(name = "ares.shieldUserFeed", version = "1.0", scope = "ares")
    void shieldUserFeed(ShielduserFeedRequest request, ThorCallback<ShielduserFeedBean> callback);


    /**
     * 关注的店铺
     */
    @ThorApi(name = "ares.shopList", version = "1.0", scope = "ares")
    void shopList(BasePageRequest request, ThorCallback<ShopListResponse> callback);


    /**
     * 店铺优惠
     */
    @ThorApi(name = "ares.shopPromotion", version = "1.0", scope = "ares")
    void shopPromotion(Map<String, Object> params, ThorCallback<ShopPromotionResponse> callback);


    /**
     * 店铺上新提示
     */
    @ThorApi(name = "ares.shopUpdateNotice", version = "1.0", scope = "ares")
    void shopUpdateNotice(ThorCallback<NoticeResponse> callback);


    /**
     * 特别关注
     */
    @ThorApi(name = "ares.specialAttention", version = "1.0", scope = "ares")
    void specialAttention(SpecialAttentionRequest request, ThorCallback<Boolean> callback);


    /**
     * 分组里的店铺置顶
     */
    @ThorApi(name = "ares.topGroupShop", version = "1.0", scope = "ares")
    void topGroupShop(TopGroupShopRequest request, ThorCallback<SimpleResponse> callback);


    /**
     * 取消关注用户
     */
    @ThorApi(name = "ares.unCollectUser", version = "1.0", scope = "ares")
    void unCollectUser(Map<String, String> params, ThorCallback<JSONObject> callback);


    /**
     * 取消屏蔽店铺动态
     */
    @ThorApi(name = "ares.unShieldUserFeed", version = "1.0", scope = "ares")
    void unShieldUserFeed(Map<String, String> params, ThorCallback<ShielduserFeedBean> callback);


    /**
     * 取消屏蔽店铺动态
     */
    @ThorApi(name = "ares.unShieldUserFeed", version = "1.0", scope = "ares")
    void unShieldUserFeed(ShielduserFeedRequest request, ThorCallback<ShielduserFeedBean> callback);


    /**
     * 修改分组
     */
    @ThorApi(name = "ares.updateCollectGroup", version = "1.0", scope = "ares")
    void updateCollectGroup(UpdateCollectGroupRequest request, ThorCallback<SimpleResponse> callback);


    /**
     * 修改备注名
     */
    @ThorApi(name = "ares.updateNote", version = "1.0", scope = "ares")
    void updateNote(UpdateNoteRequest request, ThorCallback<BoolResult> callback);

}
