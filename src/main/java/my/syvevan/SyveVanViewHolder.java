/*
 * Inflates and binds one row of the followed-shops list from a FollowUserModel: avatar, name, a
 * shield label, either a collect button or a more button depending on whether the item is
 * collected, a summary line for the shop and special follow, and a tip bubble. Taps on the shop
 * area record a click and open the author's profile, while the collect and more buttons forward to
 * the SyveVanListener. Visibilities are set on every bind because holders are reused for other
 * rows. bindClickListeners runs after the button visibility is decided, since it uses that
 * visibility to pick which button to wire.
 */
package my.syvevan;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUserModel;
import com.jalnelix.android.wdb.my.ui.widget.WeiShopUpdateDiscountView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SyveVanViewHolder extends BaseViewHolder {

    public RelativeLayout rootLayout;
    public WdImageView shopLogo;
    public TextView shieldView;
    public TextView nameView;
    public ViewGroup shopArea;
    public ImageView moreButton;
    public WeiShopUpdateDiscountView commodityPicArea;
    public TextView salesText;
    public TextView collectButton;
    /**
     * The tab the list belongs to; it must be non-null because bindData calls equals on it, and
     * only the "all" tab can show the tip.
     */
    String tabType;
    public TextView shopTipView;

    /**
     * May be null, in which case collect and more taps do nothing.
     */
    private SyveVanListener listener;

    public SyveVanViewHolder(LayoutInflater inflater, ViewGroup group, SyveVanListener listener, String type) {
        super(inflater.inflate(R.layout.wdb_my_shop_collect_user_item_layout, group, false));

        rootLayout = itemView.findViewById(R.id.rl_item_root);
        shopLogo = itemView.findViewById(R.id.wdb_shop_logo);
        shieldView = itemView.findViewById(R.id.feed_shield_view);
        nameView = itemView.findViewById(R.id.wdb_shop_name);
        shopArea = itemView.findViewById(R.id.rl_shop_area);
        moreButton = itemView.findViewById(R.id.wdb_img_more);
        commodityPicArea = itemView.findViewById(R.id.wdb_shop_commodity_pic_area);
        salesText = itemView.findViewById(R.id.text_sales);
        collectButton = itemView.findViewById(R.id.wdb_btn_collect);
        shopTipView = itemView.findViewById(R.id.wdb_my_shop_tip);

        this.tabType = type;
        this.listener = listener;
    }

    public void bindData(final FollowUserModel model, final int position) {
        // Rows with no model or feed are left untouched, so a reused holder keeps the previous
        // row's content.
        if (model == null || model.feed == null) {
            return;
        }
        final FollowUserModel.FollowUserBean feed = model.feed;
        shopLogo.load(feed.headUrl);

        if (!TextUtils.isEmpty(feed.name)) {
            nameView.setText(feed.name);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
        if (feed.feedShield) {
            shieldView.setVisibility(View.VISIBLE);
        } else {
            shieldView.setVisibility(View.GONE);
        }
        // Collected rows offer the more menu and the others the collect button; exactly one of the
        // two is visible.
        if (model.isCollect) {     //已收藏
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.wdb_my_menu_more);
            collectButton.setVisibility(View.GONE);

        } else {
            collectButton.setVisibility(View.VISIBLE);   //未收藏
            moreButton.setVisibility(View.GONE);
        }

        // Summary line: shopName "A" with specialFavorite gives "A | " followed by the
        // special-follow label, while without a shop name only the label appears and the shop icon
        // is cleared.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(feed.shopName)) {
            buffer.append(feed.shopName);
            Drawable drawable = salesText.getContext().getResources().getDrawable(R.drawable.wdb_my_ic_shop);
            // setCompoundDrawables uses the drawable's own bounds, so they are set first or the
            // icon would draw at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            salesText.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(salesText.getContext(), 4));
            salesText.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clearing matters on reuse, where the icon from an earlier row would otherwise
            // remain.
            salesText.setCompoundDrawables(null, null, null, null);
        }

        if (feed.specialFavorite) {
            if (buffer.length() > 0) {
                buffer.append(" | ");
            }
            buffer.append("已特别关注");
        }

        if (!TextUtils.isEmpty(buffer)) {
            salesText.setText(buffer);
            salesText.setVisibility(View.VISIBLE);
        } else {
            salesText.setVisibility(View.GONE);
        }

        bindClickListeners(moreButton, collectButton, shopArea, model, position);

        // 气泡引导内容
        if (this.tabType.equals("all") && position == 1) {
            // The flag defaults to true, so the tip shows on the second row of the "all" tab until
            // it is tapped once; the saved false then hides it on later binds.
            boolean needShow = FileUtil.loadBoolean(shopTipView.getContext(), "wdb_my_shop_tip_", true);
            if (needShow) {
                shopTipView.setVisibility(View.VISIBLE);
                shopTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtil.saveBoolean(shopTipView.getContext(), "wdb_my_shop_tip_", false);
                        shopTipView.setVisibility(View.GONE);
                    }
                });
            } else {
                shopTipView.setVisibility(View.GONE);
            }
        } else {
            shopTipView.setVisibility(View.GONE);
        }

    }

    /**
     * Only the button that is currently visible gets a click listener, while the shop area always
     * opens the profile.
     */
    private void bindClickListeners(View moreButton, View collectButton, ViewGroup shopArea, final FollowUserModel model, final int position) {
        shopArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(model, position);
            }
        });

        if (collectButton.getVisibility() == View.VISIBLE) {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCollectClick(v, model);
                    }
                }
            });
        } else if (moreButton.getVisibility() == View.VISIBLE) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyShopClick(v, model);
                }
            });
        }
    }

    /**
     * Records a userFeedCard click carrying the author id before routing to that user's profile; a
     * JSON failure is only logged, and tracking still runs with whatever params holds.
     */
    private void openProfile(FollowUserModel model, int position) {
        JSONObject params = new JSONObject();
        try {
            params.put("authorId", model.feed.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("userFeedCard", params);

        WDBRoute.personalProfile(Globals.getApplication(), model.feed.userId, "");
    }

    /**
     * The FollowUserModel is handed to the listener as its ShopCard parameter.
     */
    private void notifyShopClick(View v, FollowUserModel model) {
        if (listener != null) {
            listener.onShopClick(v, model);
        }
    }

}
