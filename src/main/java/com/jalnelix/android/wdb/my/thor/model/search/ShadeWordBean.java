package com.jalnelix.android.wdb.my.thor.model.search;

import java.io.Serializable;

/**
 * The hint word shown in the search box, and what to open or report when it is searched.
 */
public class ShadeWordBean implements Serializable {

    public String showKeyword;
    public int type;
    public String redirectUrl;
    public String materialKey;
    public long materialId;

    public String getShowKeyword() {
        return showKeyword;
    }

    public int getType() {
        return type;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
