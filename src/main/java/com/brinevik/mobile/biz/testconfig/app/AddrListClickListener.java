/*
 * Callback reporting which row index of an address list was picked.
 */
package com.brinevik.mobile.biz.testconfig.app;

public interface AddrListClickListener {
    void onAddressPicked(int position);
}
