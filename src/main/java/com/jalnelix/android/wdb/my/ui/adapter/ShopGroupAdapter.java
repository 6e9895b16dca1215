/*
 * Lists a user's collected shop groups, followed by a section of invalid groups under a title row,
 * and chooses each row's holder from the item's groupType. Normal groups are laid out in spanCount
 * columns, while the invalid title and invalid groups each take a full row. The title's clear
 * button asks for confirmation, then sends a delete request. Without waiting for its result, it
 * removes every item from invalidStartIndex to the end. That index must be set by the caller
 * before the user can clear; otherwise the default of 0 removes every item.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.BaseShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.BoolSuccessResult;
import com.jalnelix.android.wdb.my.thor.model.collect.InvalidGroupTitleBean;
import com.jalnelix.android.wdb.my.thor.model.collect.InvalidGroups;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏店集列表，含失效店集
 */

public class ShopGroupAdapter extends BaseQuickAdapter<BaseShopGroup> {


    /**
     * Passed to each normal group holder through setUserId.
     */
    private String pageTag;
    /**
     * Column count, which is also handed to each normal group holder as its view mode.
     */
    private int spanCount;
    /**
     * Index of the first item of the invalid section; clearing removes that item and everything
     * after it.
     */
    private int invalidStartIndex;

    /**
     * Forwards each bind to bindGroup.
     */
    @Override
    protected void convert(BaseViewHolder holder, BaseShopGroup data, int position) {
        bindGroup(holder, (BaseShopGroup) data, position);
    }

    /**
     * The invalid section start begins at 0 until setInvalidStartIndex is called.
     */
    public ShopGroupAdapter(String pageTag, int spanCount) {
        this.pageTag = pageTag;
        this.spanCount = spanCount;
        invalidStartIndex = 0;
    }

    /**
     * Triggers no redraw; only the next clear reads this value.
     */
    public void setInvalidStartIndex(int invalidStartIndex) {
        this.invalidStartIndex = invalidStartIndex;
    }

    /**
     * Dispatches on the holder's view type. The create-group tip and the placeholder types have
     * nothing to bind here.
     */
    protected void bindGroup(BaseViewHolder holder, final BaseShopGroup baseShopGroup, final int normalPosition) {
        if (holder.getItemViewType() == BaseShopGroup.TYPE_SHOP_GROUP) {
            ShopGroupViewHolder commonHolder = (ShopGroupViewHolder) holder;
            commonHolder.setViewMode(spanCount);
            commonHolder.bindGroup(baseShopGroup);
            commonHolder.setUserId(pageTag);
        }else if (holder.getItemViewType() == BaseShopGroup.TYPE_SHOP_GROUP_INVALID) {
            InvalidGroupViewHolder invalidGroupViewHolder = (InvalidGroupViewHolder) holder;
            // An invalid group counts as the bottom one when its first index in the list equals
            // the last index, which selects the bottom background.
            invalidGroupViewHolder.bindInvalidGroup((InvalidGroups.InvalidGroup) baseShopGroup, mData.indexOf(baseShopGroup) == mData.size() - 1);
        } else if (holder.getItemViewType() == BaseShopGroup.TYPE_SHOP_GROUP_INVALID_TITLE) {
            InvalidTitleViewHolder invalidTitleViewHolder = (InvalidTitleViewHolder) holder;
            invalidTitleViewHolder.bindTitle((InvalidGroupTitleBean) baseShopGroup);
        }
    }

    /**
     * Takes effect at the next bind of each normal group row; no redraw is triggered here.
     */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * The item's groupType is used directly as the view type.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).groupType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BaseShopGroup.TYPE_SHOP_GROUP) {
            return new ShopGroupViewHolder(getItemView(R.layout.wdb_my_collect_item, parent));
        }if (viewType == BaseShopGroup.TYPE_SHOP_GROUP_INVALID) {
            return new InvalidGroupViewHolder(getItemView(R.layout.wdb_my_invalid_item, parent));
        } else if (viewType == BaseShopGroup.TYPE_SHOP_GROUP_INVALID_TITLE) {
            return new InvalidTitleViewHolder(getItemView(R.layout.wdb_my_invalid_title_item, parent));
        } else if (viewType == BaseShopGroup.TYPE_SHOP_GROUP_TIP_CREATE) {
            return new CreateGroupViewHolder(getItemView(R.layout.wdb_my_tip_create_group, parent));
        } else {
            // Unknown types get an empty plain View, so binding can proceed without a layout.
            return new BaseViewHolder(new View(mContext));
        }
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Positions past the data list are full width.
        if (position >= mData.size()) {
            return true;
        }
        int itemViewType = getDefItemViewType(position);
        // With spanCount 2, two normal groups share a row, while the invalid title and each
        // invalid group fill a row of their own.
        if (itemViewType == BaseShopGroup.TYPE_SHOP_GROUP_INVALID || itemViewType == BaseShopGroup.TYPE_SHOP_GROUP_INVALID_TITLE) {
            return true;
        }
        return false;
    }

    /**
     * Holds no data. Its click listener, set once at creation, opens the group-creation route and
     * records a click event.
     */
    public static class CreateGroupViewHolder extends BaseViewHolder {

        public CreateGroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WDBRoute.createClassify(v.getContext(), null, 1);
                    WDUT.trackClickEvent("collect_create_group");
                }
            });
        }
    }

    /**
     * Static because it reads nothing from the adapter.
     */
    public static class InvalidGroupViewHolder extends BaseViewHolder {

        public TextView invalidAttributeText;
        public TextView categoryNameText;
        public TextView toPersonalText;

        public InvalidGroupViewHolder(View itemView) {
            super(itemView);
            invalidAttributeText = itemView.findViewById(R.id.invalid_attribute);
            categoryNameText = itemView.findViewById(R.id.category_name);
            toPersonalText = itemView.findViewById(R.id.to_personal);
        }

        /**
         * Returns early on null, which leaves the recycled row's previous content in place.
         */
        public void bindInvalidGroup(final InvalidGroups.InvalidGroup group, boolean isBottom) {
            if (group == null) {
                return;
            }
            invalidAttributeText.setText(group.getInvalidAttribute());
            // An empty name is written as "" so a recycled row does not keep the old name.
            if (!TextUtils.isEmpty(group.groupName)) {
                categoryNameText.setText(group.groupName);
            } else {
                categoryNameText.setText("");
            }
            // The profile link gets a listener only when a user id exists. Otherwise the listener
            // is cleared, so an old one cannot open another user's profile.
            if (!TextUtils.isEmpty(group.groupUserId)) {
                toPersonalText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", group.groupUserId);
                        WDUT.commitClickEvent("me_collect_group_clean_user", map);
                        WDBRoute.personalProfile(v.getContext(), group.groupUserId, "2");
                    }
                });
            } else {
                toPersonalText.setOnClickListener(null);
            }
            // The last item of the list gets the bottom background; other rows get a translucent
            // grey color.
            if (isBottom) {
                itemView.setBackgroundResource(R.drawable.wdb_my_invalid_title_bg_bottom);
            } else {
                itemView.setBackgroundColor(Color.parseColor("#4DCBCDD3"));
            }
        }
    }

    /**
     * An inner class rather than a static one, because clearing reads the adapter's data list,
     * invalidStartIndex and context.
     */
    public class InvalidTitleViewHolder extends BaseViewHolder {

        public TextView invalidNumText;
        public TextView clearInvalidText;

        public InvalidTitleViewHolder(View itemView) {
            super(itemView);
            invalidNumText = itemView.findViewById(R.id.invalid_num);
            clearInvalidText = itemView.findViewById(R.id.clear_invalid);
        }

        public void bindTitle(final InvalidGroupTitleBean title) {
            // A null title, or a count of 0 or less, returns without touching the text or the
            // listener.
            if (title == null || title.invalidNum <= 0) {
                return;
            }
            // A count of 3 shows "失效店集(3)".
            StringBuilder builder = new StringBuilder("失效店集").append("(").append(title.invalidNum).append(")");
            invalidNumText.setText(builder);
            clearInvalidText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WDUT.commitClickEvent("me_collect_group_clean");
                    CommonDialog.newInstance().setTitleText("").setBodyText("确认清空失效店集吗")
                            .setLeftButtonText("取消").setCommonButtonText("确定").setCommonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WDUT.commitClickEvent("me_collect_group_clean_confirm");
                            // The delete request is only started here; the local list is changed
                            // right away, whatever the request's outcome.
                            clearInvalidGroups();
                            // Removing from the end keeps the lower indexes valid. With 10 items
                            // and invalidStartIndex 6, it removes indexes 9, 8, 7 and 6, leaving 6
                            // items.
                            for (int i = mData.size() - 1; i >= invalidStartIndex; i--) {
                                mData.remove(i);
                            }
                            notifyDataSetChanged();
                        }
                    }).showDialog(mContext);
                }
            });
        }

        /**
         * Calls the service's delete for failed collect groups. Success changes nothing in the
         * list, and failure shows the exception's description as a toast.
         */
        private void clearInvalidGroups(){
            AresService service = ThorManager.getInstance().getService(AresService.class);
            service.delFailureCollectGroup(new ThorCallback<BoolSuccessResult>() {
                @Override
                public void onSuccess(ThorStatus thorstatus, BoolSuccessResult boolSuccessResult) {
                    onResult(thorstatus, boolSuccessResult);
                }

                // The list has already been trimmed, so a failure only reports the message; the
                // removed rows are not restored.
                @Override public void onFailure(ThorException exception) {
                    ToastManager.appDefaultToast(mContext, exception.getDescription());
                }

                // The success path ends here with no effect.
                public void onResult(ThorStatus status, BoolSuccessResult result) {
                    // nothing to do
                }
            });
        }
    }
}
