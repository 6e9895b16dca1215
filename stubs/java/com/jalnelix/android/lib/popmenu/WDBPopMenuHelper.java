/** Stand-in for the maker's pop menu helper (outside code, not available here). */
package com.jalnelix.android.lib.popmenu;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * Builds menu entries by type and shows them in a PopupMenu hung from the more button; tapping an
 * entry (item id = type ordinal + 1, title = the type's label) calls the listener with it.
 */
public class WDBPopMenuHelper {

    public interface OnWDBMenuClickListener {
        void onMenuClick(WDBMenu menu);
    }

    public static class WDBMenu {

        public enum MenuType {
            MSG("消息"), MAIN("首页"), FEEDBACK("反馈"), SHARE("分享");

            final String label;

            MenuType(String label) {
                this.label = label;
            }
        }

        public final MenuType mMenuType;

        public WDBMenu(MenuType type) {
            this.mMenuType = type;
        }
    }

    public static ArrayList<WDBMenu> buildMenus(WDBMenu.MenuType... types) {
        ArrayList<WDBMenu> menus = new ArrayList<>();
        appendMenus(menus, types);
        return menus;
    }

    public static void appendMenus(ArrayList<WDBMenu> menus, WDBMenu.MenuType... types) {
        for (WDBMenu.MenuType type : types) {
            menus.add(new WDBMenu(type));
        }
    }

    public static void showPopMenu(Context context, WDBMoreMenu anchor, final ArrayList<WDBMenu> menus, final OnWDBMenuClickListener listener) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (WDBMenu menu : menus) {
            popup.getMenu().add(0, menu.mMenuType.ordinal() + 1, 0, menu.mMenuType.label);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                for (WDBMenu menu : menus) {
                    if (menu.mMenuType.ordinal() + 1 == item.getItemId()) {
                        if (listener != null) {
                            listener.onMenuClick(menu);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        popup.show();
    }
}
