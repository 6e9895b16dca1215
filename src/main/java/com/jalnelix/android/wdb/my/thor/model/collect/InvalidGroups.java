/*
 * Holds a count and a list of InvalidGroup rows, each typed TYPE_SHOP_GROUP_INVALID (1) at
 * construction.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.util.List;

public class InvalidGroups {
    public int num;
    public List<InvalidGroup> groupList;

    public static class InvalidGroup extends BaseShopGroup {
        public String groupId;
        public String groupName;
        public String groupUserId;
        public String userId;
        public int status;

        public InvalidGroup() {
            groupType = TYPE_SHOP_GROUP_INVALID;
        }
        public String getInvalidAttribute(){
            // Status 1 yields the "set to private" label; every other value, including 0, yields
            // the "deleted" label.
            if(status == 1){
                return "已设为隐私";
            }else {
                return "已删除";
            }
        }
    }
}
