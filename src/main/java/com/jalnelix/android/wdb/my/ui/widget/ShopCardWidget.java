/*
 * showMoreMenu builds three toggle rows from the shop's current flags plus a cancel row and shows
 * them in a ListDialog. A tap closes the sheet and, for a toggle row, passes the chosen action to
 * ShopEditController.handleShopAction. Its callback returns the action carried out, and apply
 * turns that string into the matching field change on the RecentShop and the matching listener
 * call. The shop is changed in place, so anything holding it sees the new flags.
 */
package com.jalnelix.android.wdb.my.ui.widget;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopAction;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a shop card outside the shop lists: special attention, feed shielding and
 * unfollow, run through ShopEditController. After the server agrees, the shop is updated and the
 * listener told which part of the card changed.
 */
public class ShopCardWidget {

    public interface ShopCardListener {
        void onShopRemoved(RecentShop shop);

        void onSpecialChanged(RecentShop shop);

        void onForbidChanged(RecentShop shop);
    }

    /**
     * fromTipRow marks a menu opened from the row that carries the guide tip, which the action's
     * tracking reports. The activity must be a FragmentActivity.
     */
    public static void showMoreMenu(View anchor, final Activity activity, final RecentShop shop,
                                    final ShopCardListener listener, final boolean fromTipRow) {
        // Each toggle row offers the opposite of the current state: a shop with specialCollect
        // true gets UN_SPECIAL_COLLECT, one with false gets SPECIAL_COLLECT.
        List<ShopAction> actions = new ArrayList<>(4);
        actions.add(new ShopAction(shop.specialCollect ? ShopEditController.ShopAction.UN_SPECIAL_COLLECT : ShopEditController.ShopAction.SPECIAL_COLLECT, ShopAction.ACTION_SHOW));
        actions.add(new ShopAction(shop.feedShield ? ShopEditController.ShopAction.UN_FEED_SHIELD : ShopEditController.ShopAction.FEED_SHIELD, ShopAction.ACTION_SHOW));
        actions.add(new ShopAction(shop.isCollect ? ShopEditController.ShopAction.UN_COLLECT : ShopEditController.ShopAction.COLLECT, ShopAction.ACTION_SHOW));
        // The cancel row has type ACTION_CANCLE, so a tap on it only closes the sheet.
        actions.add(new ShopAction("", ShopAction.ACTION_CANCLE));
        final ListDialog dialog = new ListDialog();
        dialog.setActions(actions);
        dialog.setListener(new ListDialog.ListDialogListener() {
            @Override
            public void onItemClick(ShopAction action, int position) {
                // Dismisses on every row, cancel included, before any action starts.
                dialog.dismiss();
                if (action.type == ShopAction.ACTION_SHOW) {
                    // fromTipRow is passed as 1 or 0.
                    ShopEditController.handleShopAction(fromTipRow ? 1 : 0, activity, action.action, shop,
                            shop.baseShop.shopId, 0, new ShopEditController.ShopEditCallback() {
                                @Override
                                public void onAction(ShopCard card, String done) {
                                    apply(shop, done, listener);
                                }
                            });
                }
            }
        });
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "listDialog");
    }

    /**
     * Fields change only for the action string the callback returns, so nothing on the shop moves
     * unless handleShopAction reports it. done must not be null, since a switch on a null String
     * throws.
     */
    private static void apply(RecentShop shop, String done, ShopCardListener listener) {
        switch (done) {
            case ShopEditController.ShopAction.COLLECT:
                // Sets the flag without telling the listener, so a card is not redrawn for a
                // follow.
                shop.isCollect = true;
                break;
            case ShopEditController.ShopAction.UN_COLLECT:
                shop.isCollect = false;
                // Unfollowing clears specialCollect as well, and the listener hears only
                // onShopRemoved.
                shop.specialCollect = false;
                listener.onShopRemoved(shop);
                break;
            case ShopEditController.ShopAction.SPECIAL_COLLECT:
            case ShopEditController.ShopAction.UN_SPECIAL_COLLECT:
                // Both cases share one branch: the flag is true only for SPECIAL_COLLECT, so
                // UN_SPECIAL_COLLECT gives false.
                shop.specialCollect = ShopEditController.ShopAction.SPECIAL_COLLECT.equals(done);
                listener.onSpecialChanged(shop);
                break;
            case ShopEditController.ShopAction.FEED_SHIELD:
            case ShopEditController.ShopAction.UN_FEED_SHIELD:
                shop.feedShield = ShopEditController.ShopAction.FEED_SHIELD.equals(done);
                listener.onForbidChanged(shop);
                break;
            default:
                // Any other string changes nothing and notifies no one.
                break;
        }
    }
}
