/*
 * Empty subclass of the grid holder whose only constructor passes a null view and type 0.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import com.brinevik.mobile.ytui.adapter.expandrecycle.SectionedExpandableGridAdapter;

public class MenuVoViewHolder extends SectionedExpandableGridAdapter.ViewHolder {


    protected MenuVoViewHolder() {
        super(null , 0);
    }


}
