/*
 * Shows one row per permission model: a title built from the permission name, its description, and
 * a state label and arrow tinted gray when the permission is allowed or blue when it is not.
 * setPermissions replaces the whole list and refreshes every row. Each bind stores the row's model
 * as the item view's tag. The click listener, attached once when the holder is created, reads that
 * tag to open the detail page for the permission's type and report a click event.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.PermissionDesModel;

import java.util.ArrayList;

public class PermissionDesAdapter extends RecyclerView.Adapter<PermissionDesAdapter.PermissionViewHolder> {

    /**
     * Kept as the same list object the caller passed in, not a copy; it is null until
     * setPermissions runs, and getItemCount then reports zero rows.
     */
    private ArrayList<PermissionDesModel> permissions;

    /**
     * notifyDataSetChanged rebinds every visible row after the swap; passing null leaves the list
     * empty.
     */
    public void setPermissions(ArrayList<PermissionDesModel> permissions) {
        this.permissions = permissions;
        notifyDataSetChanged();
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PermissionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_my_permission_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        bindPermission(holder, position);
    }

    public void bindPermission(PermissionViewHolder holder, int position) {
        PermissionDesModel model = permissions.get(position);
        // The title wraps the model name as "allow access to <name> permission"; the state label
        // reads "allowed" or "permission settings".
        holder.titleView.setText("允许访问" + model.name + "权限");
        holder.desView.setText(model.sub);
        if (model.hasAllow) {
            holder.stateView.setText("已允许");
            holder.stateView.setTextColor(Color.parseColor("#FF999999"));
            holder.arrowView.setColorFilter(Color.parseColor("#FF999999"));
        } else {
            holder.stateView.setText("权限设置");
            holder.stateView.setTextColor(Color.parseColor("#FF4A90E2"));
            holder.arrowView.setColorFilter(Color.parseColor("#FF4A90E2"));
        }
        // The click listener set in the holder's constructor reads this tag, so it must be reset
        // on each bind or a recycled row would open the previous model's page.
        holder.itemView.setTag(model);
    }

    @Override
    public int getItemCount() {
        return permissions != null ? permissions.size() : 0;
    }

    static final class PermissionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView desView;
        public TextView stateView;
        public ImageView arrowView;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            desView = itemView.findViewById(R.id.txt_des);
            stateView = itemView.findViewById(R.id.txt_state);
            arrowView = itemView.findViewById(R.id.img_arrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionDesModel tag = (PermissionDesModel) v.getTag();
                    // Navigation uses the model's type as the query parameter, and the click event
                    // reports both type and name.
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/privacy_right_detail?type=" + tag.type);
                    NullMap map = new NullMap(2);
                    map.put("type", tag.type);
                    map.put("name", tag.name);
                    WDUT.trackClickEvent("go_detail", map);
                }
            });
        }
    }
}
