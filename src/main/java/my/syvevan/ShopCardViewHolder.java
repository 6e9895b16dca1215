/*
 * Holds the views of a shop card row, looked up once by id when the holder is created, so binding
 * code can set logos, texts and the more button without searching the view tree again.
 */
package my.syvevan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

public final class ShopCardViewHolder extends BaseViewHolder {

    public WdImageView shopLogo;
    public ImageView specialIcon;
    public TextView shopNameView;
    public TextView buyTimesView;
    public TextView goodsNewsView;
    public WdImageView goodsLogo;
    public ImageView moreButton;
    public TextView forbidText;

    /**
     * itemView must come from a layout that contains these ids; any missing id leaves its field
     * null.
     */
    public ShopCardViewHolder(View itemView) {
        super(itemView);
        shopLogo = itemView.findViewById(R.id.wdiv_shop_logo);
        specialIcon = itemView.findViewById(R.id.img_special);
        shopNameView = itemView.findViewById(R.id.txt_shop_name);
        buyTimesView = itemView.findViewById(R.id.txt_buy_times);
        goodsNewsView = itemView.findViewById(R.id.txt_goods_news);
        goodsLogo = itemView.findViewById(R.id.wdiv_goods_logo);
        moreButton = itemView.findViewById(R.id.btn_more);
        forbidText = itemView.findViewById(R.id.txt_forbid);
    }
}
