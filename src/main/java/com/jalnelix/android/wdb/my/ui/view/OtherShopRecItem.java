/*
 * Card for one recommended collection folder. Its width is fixed as a share of the screen width at
 * construction. bind fills in the cover, folder name, author avatar and name, and shop count. A
 * click listener is installed only for a positive group id; it reports a click carrying the group
 * id and spoor, then routes to that folder.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class OtherShopRecItem extends RelativeLayout {

    private WdImageView coverImage;
    private TextView    nameText;
    private TextView    creatorText;
    private WdImageView userIcon;
    private TextView    shopNumText;

    public OtherShopRecItem(Context context) {
        super(context);
        initViews(context);
    }

    public OtherShopRecItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Integer math with the multiplication first: a 1080 px screen gives 142560 / 375 = 380
        // px.
        int itemWidth = screenWidth * 132 / 375;
        setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.wdb_my_collect_rec_shop, this, true);
        coverImage = (WdImageView) findViewById(R.id.cover);
        nameText = (TextView) findViewById(R.id.collect_name);
        creatorText = (TextView) findViewById(R.id.creator);
        // The creator name may take at most half the card width.
        creatorText.setMaxWidth(itemWidth / 2);
        userIcon = (WdImageView) findViewById(R.id.user_icon);
        shopNumText = (TextView) findViewById(R.id.shop_num);
    }

    public void bind(final CollectShopsBean.BaseSyveVanBean bean, final int position, final String spoor) {
        // Name and creator text are written only when non-empty, so a blank value leaves the text
        // the view already had.
        if (bean == null) return;
        if (!TextUtils.isEmpty(bean.groupName)) {
            nameText.setText(bean.groupName);
        }
        coverImage.load(bean.collectBgImgUrl);
        if (bean.authorInfo != null) {
            userIcon.load(bean.authorInfo.authorLogo);
            if (!TextUtils.isEmpty(bean.authorInfo.authorName)) {
                creatorText.setText(bean.authorInfo.authorName.trim());
            }
        }
        shopNumText.setText(bean.shopNum + "");
        // Ids of zero or below get no click behaviour.
        if (bean.groupId > 0) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("groupId", String.valueOf(bean.groupId));
                    params.put("spoor", spoor);
                    WDUT.commitClickEvent("collect_shop_sug_folder", params);
                    WDBRoute.syveVan(v.getContext(), String.valueOf(bean.groupId), bean.groupName,
                            bean.authorInfo != null ? bean.authorInfo.authorId : null);
                }
            });
        } else {
            // Clearing the listener stops a reused card from keeping an earlier folder's route.
            setOnClickListener(null);
        }
    }
}
