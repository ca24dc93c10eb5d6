package com.brinevik.mobile.ytui.widget.draggridview;

import java.util.List;

/**
 * An editable menu grid: its edit status (0 normal, 1 add, 2 delete), which items may be dragged,
 * and the items that must stay.
 */
public interface DragMenuChangeInterface<T> {

    boolean canDragItems(int currentPosition);

    void changeDefaultDatas(List<T> datas);

    int getStatus();

    void setStatus(int status);
}
