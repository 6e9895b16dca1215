/*
 * The caller sets the actions and the listener, then shows the sheet. onCreateView gives the
 * actions to a ShopActionAdapter and turns each row tap back into the action at that position.
 * onStart pins the dialog window to the bottom at full width. The tap handler reads the listener
 * field when the tap happens, not when the view is built.
 */
package com.jalnelix.android.wdb.my.ui.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopAction;
import com.jalnelix.android.wdb.my.ui.adapter.ShopActionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing shop actions, one row each. A tapped row goes to the listener with its
 * position; the listener decides whether the sheet closes.
 */
public class ListDialog extends DialogFragment {

    /**
     * Given to the adapter when the view is created and read again at each tap, where the position
     * indexes into it; the two line up only while this is the list the adapter received, so set it
     * before the view is created.
     */
    private List<ShopAction> actions = new ArrayList<>();
    private ListDialogListener listener;

    public interface ListDialogListener {
        void onItemClick(ShopAction action, int position);
    }

    public void setActions(List<ShopAction> actions) {
        this.actions = actions;
    }

    /**
     * May be set after show(), because rows only report taps once the sheet is on screen.
     */
    public void setListener(ListDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wdb_my_dialog_shop_action, container, false);
        RecyclerView list = root.findViewById(R.id.wdb_my_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopActionAdapter adapter = new ShopActionAdapter();
        adapter.setNewData(actions);
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            if (listener != null) {
                // The same position goes out both as the lookup index and as the second argument.
                listener.onItemClick(actions.get(position), position);
            }
        });
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the gravity and size apply to the dialog being shown;
        // without a dialog or window nothing changes.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
