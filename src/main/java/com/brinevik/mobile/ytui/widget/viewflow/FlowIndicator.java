package com.brinevik.mobile.ytui.widget.viewflow;

/**
 * Shows which page of a {@link ViewFlow} is on screen.
 */
public interface FlowIndicator {

    void setViewFlow(ViewFlow view);

    void onSwitched(int position);
}
