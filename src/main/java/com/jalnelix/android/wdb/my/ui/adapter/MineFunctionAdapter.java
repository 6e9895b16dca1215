/*
 * Shows a horizontally laid-out row of function tiles, each with an icon and a title taken from a
 * MineGVData item, and handles taps on them. replaceItems fills the list and bindItem draws one
 * tile, storing the item as the view's tag. The click listener, attached once per holder when it
 * is created, reads that tag back to decide what to do. A tap either opens another installed app
 * by package name or navigates to the item's clickUrl, and then sends a click-analytics event. The
 * sellerMode flag given to the constructor only reaches that analytics event.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.fenvolin.util.Urls;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.collection.NonNullList;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.MineGVData;
import com.jalnelix.android.wdb.my.util.AppInstallUtil;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.view.WdImageView;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

import java.util.HashMap;

public class MineFunctionAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction and handed to every holder; it is reported as the "installation"
     * analytics value.
     */
    private final boolean sellerMode;
    /**
     * Public and reassignable, which is why getItemCount checks it for null.
     */
    public NonNullList<MineGVData> items = new NonNullList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FunctionViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public MineFunctionAdapter(boolean sellerMode) {
        this.sellerMode = sellerMode;
    }

    /**
     * Copies the given entries into the existing list rather than keeping the caller's list. It
     * does not notify the RecyclerView, so the caller must trigger a refresh.
     */
    public void replaceItems(NonNullList<MineGVData> infoLists) {
        this.items.clear();
        this.items.addAll(infoLists);
    }

    /**
     * The viewType is ignored because every tile uses the same layout.
     */
    public FunctionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_my_fragment_gridview_item, parent, false);
        return new FunctionViewHolder(itemView, sellerMode);
    }

    /**
     * The tag set here is the only way the click listener learns which item was tapped, so it must
     * be set on every bind.
     */
    public void bindItem(FunctionViewHolder holder, int position) {
        MineGVData mineGVData = this.items.get(position);
        holder.titleView.setText(mineGVData.name);
        // Icons are always requested in PNG format whatever the URL's own extension.
        WdFetcherBuilder fetcherBuilder = WdFetcherBuilder.newBuilderWithSource(Uri.parse(mineGVData.iconurl)).setImgFormat(WdImageUrl.Format.PNG.name());
        holder.iconView.load(fetcherBuilder);
        holder.itemView.setTag(mineGVData);

        // Recycled views keep their old margins, so both branches must assign rightMargin. Only
        // the last tile gets the 8dp trailing gap, and for example a view reused from the last
        // position gets its margin reset to 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (position == getItemCount() - 1) {
            layoutParams.rightMargin = AppUtil.DensityUtil.dip2px(holder.itemView.getContext(), 8);
        } else {
            layoutParams.rightMargin = 0;
        }
    }

    @Override
    public int getItemCount() {
        NonNullList<MineGVData> nonNullList = this.items;
        if (nonNullList != null) {
            return nonNullList.size();
        }
        // Reached only if the public items field was set to null.
        return 0;
    }

    /**
     * Holds the tile's two child views and installs a single click listener that reads whatever
     * item is currently tagged on itemView.
     */
    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        WdImageView iconView = null;
        TextView titleView = null;

        public FunctionViewHolder(View itemView, final boolean sellerModel) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.gridview_text);
            this.iconView = (WdImageView) itemView.findViewById(R.id.grid_view_img);
            // Sizes each tile so that about 4.65 tiles span the screen minus 24dp. For example, a
            // 1080px screen at density 3 gives (1080 − 72) / 4.65 ≈ 216px per tile.
            itemView.getLayoutParams().width = (int) ((AppUtil.getScreenWidth(itemView.getContext()) - DestinyUtil.dpToPx(itemView.getContext(), 24.0f)) / 4.65f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MineGVData mineGVData = (MineGVData) v.getTag();
                    // Only URLs whose scheme is exactly "kdweidian" launch the external app; any
                    // other URL goes through Nav routing.
                    if (TextUtils.equals(Urls.getScheme(mineGVData.clickUrl), "kdweidian")) {
                        if (AppInstallUtil.isWeishopInstalled(v.getContext())) {
                            // The launch intent is resolved through the application context. A
                            // null result, for example when the package has no launcher activity,
                            // silently does nothing.
                            PackageManager packageManager = AppUtil.getAppContext().getPackageManager();
                            Intent intentByPackageName = packageManager.getLaunchIntentForPackage("com.fenvolin.weishop");
                            if (intentByPackageName != null) {
                                try {
                                    v.getContext().startActivity(intentByPackageName);
                                } catch (SecurityException e) {
                                    ToastManager.appDefaultToast(v.getContext(), "请到系统设置程序中允许APP关联启动微店店长应用");
                                    FunctionViewHolder.this.openStartupManager(v.getContext());
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Nav.from(v.getContext()).toUri(mineGVData.clickUrl);
                    }
                    // For "imSeller" items one dedicated event is sent and the method returns, so
                    // the generic "me_myfunction" event is skipped. Even if building or sending
                    // this event throws, the method still returns without the generic event.
                    if ("imSeller".equals(mineGVData.identifier)) {
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("name", mineGVData.name);
                            params.put("url", mineGVData.clickUrl);
                            params.put("islogin", (WdLogin.getInstance().isLogin() ? 1 : 0) + "");
                            params.put("installation", (sellerModel ? 1 : 0) + "");
                            // isseller is only added for logged-in users, so the event carries
                            // either four or five parameters.
                            if (WdLogin.getInstance().isLogin()) {
                                params.put("isseller", (AuthorityManager.isQualatorSeller(v.getContext()) ? 1 : 0) + "");
                            }
                            WDUT.commitClickEvent("me_shop_im_seller", params);
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                    }
                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put("name", mineGVData.name);
                    params2.put("url", mineGVData.clickUrl);
                    params2.put("desc", mineGVData.desc);
                    params2.put("identifier", mineGVData.identifier);
                    WDUT.commitClickEvent("me_myfunction", params2);
                }
            });
        }

        /**
         * Sets an explicit target component only when Build.BRAND, lowercased, contains the
         * matched substring. Every exception from building or starting the intent is caught and
         * printed, so this never propagates an error to the click handler.
         */
        public void openStartupManager(Context context) {
            try {
                Intent intent = new Intent();
                intent.addFlags(268435456);
                ComponentName componentName = null;
                String manufacturer = Build.BRAND;
                if (manufacturer.toLowerCase().contains("vivo")) {
                    componentName = new ComponentName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
                }
                intent.setComponent(componentName);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
