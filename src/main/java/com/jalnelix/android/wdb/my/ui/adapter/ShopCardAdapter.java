/*
 * Backs a recycler list of shop and followed-user cards on collection tabs. Each ShopCard reports
 * a card type, and that type picks both the view holder created in onCreateDefViewHolder and the
 * binding branch in bindCard. Row holders report taps back through onShopClick and onCollectClick,
 * which either open an action dialog or go straight to ShopEditController. The adapter then
 * receives edit results in onAction, flips the card's flags, and refreshes or removes its row. The
 * load-more row uses the shared loading flag, and refresh swaps the whole list for a single
 * empty-state card chosen by tabIndex and tabType.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.holder.RecommendViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUserModel;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopAction;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopNothing;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.ui.widget.ListDialog;
import com.jalnelix.android.wdb.my.ui.widget.ShopEditController;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import my.syvevan.ShopCardViewHolder;
import my.syvevan.SyveVanListener;
import my.syvevan.SyveVanViewHolder;
import my.syvevan.SyveVanViewHolder2;
import my.syvevan.SyveVanHolder;
import my.syvevan.ShopRecommendHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCardAdapter extends BaseQuickAdapter<ShopCard> implements View.OnClickListener, ShopEditController.ShopEditCallback, SyveVanListener {
    /**
     * Receives load-more taps. It may be null, in which case tapping the more row only shows its
     * spinner.
     */
    private CardActionListener<ShopCard> listener;

    /**
     * 是否在加载更多
     */
    public boolean loading = false;
    /**
     * Tab key handed to row holders when they are created, and used by the empty-state builders to
     * pick a message. setTabType only affects holders created and empty lists built after the
     * call.
     */
    String tabType;
    /**
     * Index of the tab this list belongs to. Index 0 selects the person empty states in refresh,
     * and the value is reported as tabName in click tracking for non-recent cards.
     */
    private int tabIndex;

    /**
     * Callback for the load-more row. onClick calls it after switching the row to its loading
     * state.
     */
    public interface CardActionListener<T> {
        /**
         * 点击加载更多
         *
         * @param card 卡片数据
         * @param view 被点击的视图
         */
        void onMoreClick(T card, View view);
    }

    /**
     * Called by the base adapter for each data row; all binding is delegated to bindCard.
     */
    @Override
    protected void convert(BaseViewHolder holder, ShopCard item, int position) {
        bindCard(holder, item, position);
    }

    public ShopCardAdapter(int tabIndex, String tabType) {
        super();
        this.tabIndex = tabIndex;
        this.tabType = tabType;
    }

    public void setListener(CardActionListener<ShopCard> listener) {
        this.listener = listener;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * The card's own getCardType value is the view type, so a new card type needs a matching case
     * in onCreateDefViewHolder and a branch in bindCard.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getCardType();
    }

    /**
     * Maps view types to holders: plain BaseViewHolders for static layouts, and dedicated holders
     * for shop, user, recommendation and guess cards. Any type without a case falls back to
     * ShopCardViewHolder.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case ShopCard.TYPE_CARD_MORE: {
                holder = new BaseViewHolder(getItemView(R.layout.wdb_my_view_shop_list_extra, parent));
                break;
            }
            case ShopCard.TYPE_CARD_GUESS_TITLE: {
                holder = new BaseViewHolder(getItemView(R.layout.wdb_my_view_guess_title, parent));
                break;
            }
            // All three title types share the section layout. bindCard sets text only for
            // TYPE_CARD_TITLE and TYPE_CARD_RECOMMEND_TITLE, so the recent title shows whatever
            // the layout itself holds.
            case ShopCard.TYPE_CARD_RECENT_TITLE:
            case ShopCard.TYPE_CARD_TITLE:
            case ShopCard.TYPE_CARD_RECOMMEND_TITLE: {
                holder = new BaseViewHolder(getItemView(R.layout.wdb_my_section_new_view, parent));
                break;
            }
            case ShopCard.TYPE_CARD_RECOMMEND: {
                // The recommendation holder captures the tabType and tabIndex current at creation
                // time.
                holder = new ShopRecommendHolder(getItemView(R.layout.wdb_my_shop_collect_recommend_layout, parent), tabType, tabIndex);
                break;
            }
            case ShopCard.TYPE_CARD_RECENT_DIVI: {
                holder = new BaseViewHolder(createDivider());
                break;
            }
            // Normal and recent cards share one holder type and receive this adapter as their
            // SyveVanListener, whose onShopClick and onCollectClick methods this class implements.
            case ShopCard.TYPE_CARD_NORMAL:
            case ShopCard.TYPE_CARD_RECENT: {
                holder = new SyveVanViewHolder2(mLayoutInflater, parent, this, tabType);
                break;
            }
            case ShopCard.TYPE_CARD_NOTHING: {
                holder = new BaseViewHolder(getItemView(R.layout.wdb_my_view_shop_nothing, parent));
                break;
            }

            case ShopCard.TYPE_CARD_FOLLOW_USER: {
                holder = new SyveVanViewHolder(mLayoutInflater, parent, this, tabType);
                break;
            }
            case ProductCard.TYPE_CARD_GUESS: {
                holder = new RecommendViewHolder(parent, mLayoutInflater);
                break;
            }
            default: {
                holder = new ShopCardViewHolder(getItemView(R.layout.wdb_my_view_shop_card, parent));
                break;
            }
        }
        return holder;
    }

    /**
     * Builds a full-width divider exactly 1 pixel tall in light grey, created in code rather than
     * inflated.
     */
    private View createDivider() {
        View divider = new View(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        );
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        return divider;
    }

    /**
     * Re-reads the view type for the position and casts holder and card to the pair that type was
     * created with. Types with no branch here, such as the recent title, guess title and divider,
     * are left as inflated.
     */
    protected void bindCard(BaseViewHolder holder, ShopCard card, int position) {
        int type = getDefItemViewType(position);
        if (type == ShopCard.TYPE_CARD_RECENT) {
            ((SyveVanViewHolder2) holder).bind((RecentShop) card, position);
        } else if (type == ProductCard.TYPE_CARD_GUESS) {
            ((RecommendViewHolder) holder).setData((RecommendItemModel) card);
        } else if (type == ShopCard.TYPE_CARD_MORE) {
            // Load-more row: bindExtra restores its arrow icon and spinner state from the loading
            // flag.
            bindExtra(holder, card);
        } else if (type == ShopCard.TYPE_CARD_RECOMMEND) {
            ((ShopRecommendHolder) holder).bind((RecommendShopResponse.ShopItemListBean) card, position);
        } else if (type == ShopCard.TYPE_CARD_TITLE) {
            ((TextView) holder.itemView).setText("其他的店");
        } else if (type == ShopCard.TYPE_CARD_RECOMMEND_TITLE) {
            ((TextView) holder.itemView).setText("大家都喜欢的好店");
        } else if (type == ShopCard.TYPE_CARD_NORMAL) {
            ((SyveVanHolder) holder).bind((WeiSyveVanItemBean) card, position);
        } else if (type == ShopCard.TYPE_CARD_NOTHING) {
            // Empty-state card, as built by refresh.
            bindNothing(holder, (ShopNothing) card);
        } else if (type == ShopCard.TYPE_CARD_FOLLOW_USER) {
            ((SyveVanViewHolder) holder).bindData((FollowUserModel) card, position);
        }
    }

    /**
     * Fills the empty-state layout. The title is hidden when the card's title is null or empty.
     * The go button is shown and wired only when needGo is set, which the two "all" tab messages
     * in refresh request.
     */
    private void bindNothing(BaseViewHolder holder, ShopNothing card) {
        ImageView nothingIcon = holder.itemView.findViewById(R.id.wdb_my_nothing_icon);
        TextView nothingTitle = holder.itemView.findViewById(R.id.wdb_my_nothing_title);
        TextView go = holder.itemView.findViewById(R.id.wdb_my_go);
        nothingIcon.setImageResource(card.icon);
        if (!TextUtils.isEmpty(card.title)) {
            nothingTitle.setVisibility(View.VISIBLE);
            nothingTitle.setText(card.title);
        } else {
            nothingTitle.setVisibility(View.GONE);
        }
        if (card.needGo) {
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(v -> openFollowPage(v));
        } else {
            go.setVisibility(View.GONE);
        }
    }

    /**
     * Records a goForLook click event, then navigates to the follow page by URI.
     */
    private static void openFollowPage(View v) {
        WDUT.trackClickEvent("goForLook");
        Nav.from(v.getContext()).toUri("weidianbuyer://wdb/follow?groupId=1&tabId=1");
    }

    /**
     * Because rows are recycled, the icon and spinner are set from the current loading flag on
     * every bind. The card is stored as the tag of the tappable area, with this adapter as its
     * click listener, so onClick can read the card back.
     */
    private void bindExtra(BaseViewHolder holder, ShopCard card) {
        final TextView extraText = holder.itemView.findViewById(R.id.text_extra);
        ProgressBar progressBar = holder.itemView.findViewById(R.id.progressBar);
        extraText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wdb_my_ic_more, 0);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.more_const).setTag(card);
        holder.itemView.findViewById(R.id.more_const).setOnClickListener(this);
    }

    /**
     * Builds the action menu for a recent shop or followed user from its current flags, so each
     * label offers the opposite of the present state, then appends a cancel entry. For example, a
     * RecentShop with specialCollect true, feedShield false and isCollect true yields 取消特别关注, 屏蔽动态
     * and 取消关注, plus cancel: four entries. A chosen entry's text goes to ShopEditController along
     * with its position; other card types are ignored.
     */
    @Override
    public void onShopClick(View view, ShopCard card) {
        if (card instanceof RecentShop) {
            RecentShop shop = (RecentShop) card;
            List<String> info = new ArrayList<>(3);
            info.add(shop.specialCollect ? "取消特别关注" : "特别关注");
            info.add(shop.feedShield ? "取消屏蔽动态" : "屏蔽动态");
            info.add(shop.isCollect ? "取消关注" : "关注");
            final List<ShopAction> actions = new ArrayList<>();
            for (int i = 0; i < info.size(); i++) {
                actions.add(new ShopAction(info.get(i), ShopAction.ACTION_SHOW));
            }
            actions.add(new ShopAction("", ShopAction.ACTION_CANCLE));
            // Showing the dialog needs mContext to be a FragmentActivity. An IllegalStateException
            // while building or showing it is swallowed, so the tap then does nothing.
            try {
                ListDialog listDialog = new ListDialog();
                listDialog.setActions(actions);
                listDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "listDialog");
                listDialog.setListener(new ListDialog.ListDialogListener() {
                    @Override
                    public void onItemClick(ShopAction action, int position) {
                        // Both branches dismiss the dialog; only a non-cancel entry triggers the
                        // edit, with this adapter passed as the ShopEditCallback.
                        if (action.type == ShopAction.ACTION_CANCLE) {
                            listDialog.dismiss();
                        } else {
                            listDialog.dismiss();
                            ShopEditController.handleShopAction(position, ((Activity) mContext), action.action, shop, shop.baseShop.shopId, 0, ShopCardAdapter.this);
                        }
                    }
                });
            } catch (IllegalStateException ignored) {
            }
        } else if (card instanceof FollowUserModel) {
            FollowUserModel model = (FollowUserModel) card;
            List<String> info = new ArrayList<>(3);

            // Users whose feed has onlyBuyer set get no special-follow entry, so their menu has
            // two labels and positions shift down by one: the shield entry is then position 0.
            needControlSpecial(model, info);
            info.add(model.feed.feedShield ? "取消屏蔽动态" : "屏蔽动态");
            info.add(model.isCollect ? "取消关注" : "关注");
            final List<ShopAction> actions = new ArrayList<>();
            for (int i = 0; i < info.size(); i++) {
                actions.add(new ShopAction(info.get(i), ShopAction.ACTION_SHOW));
            }
            actions.add(new ShopAction("", ShopAction.ACTION_CANCLE));

            try {
                ListDialog listDialog = new ListDialog();
                listDialog.setActions(actions);
                listDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "listDialog");
                listDialog.setListener(new ListDialog.ListDialogListener() {
                    @Override
                    public void onItemClick(ShopAction action, int position) {
                        if (action.type == ShopAction.ACTION_CANCLE) {
                            listDialog.dismiss();
                        } else {
                            listDialog.dismiss();
                            // For a followed user, the feed's shopId serves as the id passed to
                            // the edit.
                            ShopEditController.handleShopAction(position, ((Activity) mContext), action.action, model, model.feed.shopId, 0, ShopCardAdapter.this);
                        }
                    }
                });
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Adds the special-follow toggle label only when the user's feed is not marked onlyBuyer.
     */
    private void needControlSpecial(FollowUserModel model, List<String> info) {
        if (!model.feed.onlyBuyer) {
            info.add(model.feed.specialFavorite ? "取消特别关注" : "特别关注");
        }
    }

    /**
     * Direct follow button: sends the 关注 action with position -1, without showing a menu, for
     * recent shops and followed users; other card types are ignored.
     */
    @Override
    public void onCollectClick(View view, ShopCard card) {
        if (card instanceof RecentShop) {
            RecentShop shop = (RecentShop) card;
            ShopEditController.handleShopAction(
                    -1,
                    (Activity) mContext,
                    "关注",
                    shop,
                    shop.baseShop.shopId,
                    0,
                    this
            );
        } else if (card instanceof FollowUserModel) {
            FollowUserModel model = (FollowUserModel) card;
            ShopEditController.handleShopAction(
                    -1,
                    (Activity) mContext,
                    "关注",
                    model,
                    model.feed.shopId,
                    0,
                    this
            );
        }
    }


    /**
     * Handles taps on views that carry their ShopCard as a tag; views without a tag are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        ShopCard card = (ShopCard) v.getTag();
        if (card == null) {
            return;
        }
        if (card.getCardType() == ShopCard.TYPE_CARD_MORE) {
            // 点击更多
            if (viewId == R.id.more_const) {
                // The loading flag blocks repeated taps. This class never clears it, so it stays
                // true until other code sets it back to false, and bindExtra keeps the spinner
                // visible in the meantime.
                if (loading) {
                    return;
                }
                this.loading = true;
                // Searches below the tapped view, so the progress bar and text must be children of
                // more_const.
                ProgressBar progressBar = v.findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
                TextView text = v.findViewById(R.id.text_extra);
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (listener != null) listener.onMoreClick(card, v);
            }
        } else if (card.getCardType() == ShopCard.TYPE_CARD_NORMAL || card.getCardType() == ShopCard.TYPE_CARD_RECENT) {
            // Both normal and recent cards are read as RecentShop here. Without a baseShop there
            // is no shop id to navigate with, so the tap is dropped.
            RecentShop shopCard = ((RecentShop) card);
            if (shopCard.baseShop == null) {
                return;
            }
            // The logo or news text opens the shop's new-items list and tracks collect_shop_new;
            // btn_more opens the action menu; any other tagged view opens shop details and tracks
            // collect_shop_shop.
            if (viewId == R.id.wdiv_goods_logo
                    || viewId == R.id.txt_goods_news) {
                String lastShopIdAlive = shopCard.baseShop.shopId;
                String adskAlive = shopCard.baseShop.adsk;
                Nav.from(v.getContext()).toUri(
                        "weidianbuyer://wdb/shop_new_list?shopId=" + lastShopIdAlive + "&adsk=" + adskAlive);
                HashMap<String, Object> pageParams = new HashMap<>(5);
                pageParams.put("shopId", shopCard.baseShop.shopId);
                // Recent cards always report tab 0; other cards report the adapter's tabIndex.
                pageParams.put("tabName", card.getCardType() == ShopCard.TYPE_CARD_RECENT ? 0 : tabIndex);
                pageParams.put("adsk", shopCard.baseShop.adsk);
                // Index within mData, without the header offset; -1 if the card is no longer in
                // the list.
                pageParams.put("positionIndex", mData.indexOf(shopCard));
                pageParams.put("adContent", 0);
                WDUT.trackClickEvent("collect_shop_new", pageParams);
            } else if (viewId == R.id.btn_more) {
                onShopClick(v, shopCard);
            } else {
                Map<String, String> params = new HashMap<>(3);
                params.put("shop_id", shopCard.baseShop.shopId);
                params.put("adsk", shopCard.baseShop.adsk);
                WDBRoute.shopDetail(v.getContext(), params);
                HashMap<String, Object> pageParams = new HashMap<>(5);
                pageParams.put("shopId", shopCard.baseShop.shopId);
                pageParams.put("tabName", card.getCardType() == ShopCard.TYPE_CARD_RECENT ? 0 : tabIndex);
                pageParams.put("adsk", shopCard.baseShop.adsk);
                pageParams.put("positionIndex", mData.indexOf(shopCard));
                pageParams.put("adContent", 0);
                WDUT.trackClickEvent("collect_shop_shop", pageParams);
            }
        }
    }

    /**
     * Adapter positions include header rows, so the data index is shifted: with one header, a card
     * at data index 3 is notified at position 4. Cards not found in the list are ignored.
     */
    public void removeCard(ShopCard card) {
        int pos = mData.indexOf(card);
        if (pos >= 0) {
            mData.remove(card);
            notifyItemRemoved(getHeaderLayoutCount() + pos);
        }
    }

    /**
     * Rebinds the card's row using the same header offset as removeCard, and does nothing for
     * cards no longer in the list.
     */
    public void refreshCard(ShopCard card) {
        int pos = mData.indexOf(card);
        if (pos >= 0) {
            notifyItemChanged(getHeaderLayoutCount() + pos);
        }
    }

    /**
     * Entry point for edit results. The action tag is the menu label text, and each card kind has
     * its own rules for which flags change.
     */
    @Override
    public void onAction(ShopCard shop, String actionTag) {
        if (shop instanceof RecentShop) {
            applyRecentShopAction((RecentShop) shop, actionTag);
        } else if (shop instanceof WeiSyveVanItemBean) {
            applyWeiShopAction((WeiSyveVanItemBean) shop, actionTag);
        } else if (shop instanceof FollowUserModel) {
            applyFollowAction((FollowUserModel) shop, actionTag);
        }
    }

    /**
     * Each label flips the matching flag and rebinds the row. Unfollowing also clears
     * specialFavorite, and a special follow forces isCollect to true, so a card with isCollect
     * false and specialFavorite false ends with both true. Unknown tags do nothing.
     */
    private void applyFollowAction(FollowUserModel card, String actionTag) {
        switch (actionTag) {
            case "关注":
                card.isCollect = !card.isCollect;
                refreshCard(card);
                break;
            case "取消关注":
                card.isCollect = !card.isCollect;
                card.feed.specialFavorite = false;
                refreshCard(card);
                break;
            case "屏蔽动态":
            case "取消屏蔽动态":
                card.feed.feedShield = !card.feed.feedShield;
                refreshCard(card);
                break;
            case "特别关注":
                card.isCollect = true;
                card.feed.specialFavorite = !card.feed.specialFavorite;
                refreshCard(card);
                break;
            case "取消特别关注":
                card.feed.specialFavorite = !card.feed.specialFavorite;
                refreshCard(card);
                break;
            default:
                break;
        }

    }

    /**
     * Maps the same labels onto this bean's fields. On unfollow, a non-ad shop's row is removed,
     * while an ad shop stays and is refreshed. Both special-follow labels simply toggle
     * specialCollect.
     */
    private void applyWeiShopAction(WeiSyveVanItemBean card, String actionTag) {
        switch (actionTag) {
            case "关注":
                card.hasFavorite = !card.hasFavorite;
                refreshCard(card);
                break;
            case "取消关注":
                card.hasFavorite = !card.hasFavorite;
                if (card.isAdShop) {
                    refreshCard(card);
                } else {
                    removeCard(card);
                }
                break;
            case "屏蔽动态":
            case "取消屏蔽动态":
                card.feedShield = !card.feedShield;
                refreshCard(card);
                break;
            case "特别关注":
            case "取消特别关注":
                card.specialCollect = !card.specialCollect;
                refreshCard(card);
                break;

            default:
                break;
        }
    }

    /**
     * Mirrors applyFollowAction, using RecentShop's own isCollect, specialCollect and feedShield
     * fields.
     */
    private void applyRecentShopAction(RecentShop card, String actionTag) {
        switch (actionTag) {
            case "关注":
                card.isCollect = !card.isCollect;
                refreshCard(card);
                break;
            case "取消关注":
                card.isCollect = !card.isCollect;
                card.specialCollect = false;
                refreshCard(card);
                break;
            case "屏蔽动态":
            case "取消屏蔽动态":
                card.feedShield = !card.feedShield;
                refreshCard(card);
                break;
            case "特别关注":
                card.isCollect = true;
                card.specialCollect = !card.specialCollect;
                refreshCard(card);
                break;
            case "取消特别关注":
                card.specialCollect = !card.specialCollect;
                refreshCard(card);
                break;
            default:
                break;
        }
    }

    /**
     * 除推荐商品（类型 7）外都占满整行
     */
    @Override
    protected boolean isFullSpan(int position) {
        // Positions past the data, such as footer rows, span the full width.
        if (position >= mData.size()) {
            return true;
        }
        if (getDefItemViewType(position) != ProductCard.TYPE_CARD_GUESS) {
            return true;
        }
        return false;
    }


    /**
     * Replaces the list with a single empty-state card: tab index 0 uses the person messages, and
     * any other index uses the shop messages.
     */
    public void refresh() {
        if (tabIndex == Integer.parseInt("0")) {
            showEmptyPersonList();
        } else {
            showEmptyShopList();
        }
    }

    /**
     * Chooses the message by tabType. Only "all" turns on the go button, and an unknown type gets
     * an empty title, which bindNothing hides.
     */
    private void showEmptyShopList() {
        List<ShopCard> nothings = new ArrayList<>();
        // Shared not-found image, taken from another module's resources.
        int imageResid = com.fenvolin.qualator.buyer.R.drawable.wdb_not_found;
        switch (tabType) {
            case "special": {
                nothings.add(new ShopNothing(imageResid, "你还没有特别关注的店铺哦～"));
                break;
            }
            case "often": {
                nothings.add(new ShopNothing(imageResid, "世界那么大，\n再忙也要到处逛逛～"));
                break;
            }
            case "new": {
                nothings.add(new ShopNothing(imageResid, "最近没有上新的店铺，\n去看看别的吧～"));
                break;
            }
            case "promotion": {
                nothings.add(new ShopNothing(imageResid, "你关注的店铺近期无活动，\n逛逛别的吧～"));
                break;
            }
            case "all": {
                nothings.add(new ShopNothing(imageResid, "你还没有关注任何店铺哦，\n快去逛逛吧～", true));
                break;
            }
            default:
                nothings.add(new ShopNothing(imageResid, ""));
                break;
        }
        setNewData2(nothings);
    }

    /**
     * Person tabs only distinguish "special" and "all"; any other type shows the icon with no
     * title.
     */
    private void showEmptyPersonList() {
        List<ShopCard> nothings = new ArrayList<>();
        int imageResid = com.fenvolin.qualator.buyer.R.drawable.wdb_not_found;
        switch (tabType) {
            case "special": {
                nothings.add(new ShopNothing(imageResid, "你还没有特别关注的人哦～"));
                break;
            }
            case "all": {
                nothings.add(new ShopNothing(imageResid, "你还没有关注任何人哦，\n快去逛逛吧～", true));
                break;
            }
            default:
                nothings.add(new ShopNothing(imageResid, ""));
                break;
        }
        setNewData2(nothings);
    }

}
