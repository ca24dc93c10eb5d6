package torvonor.iosdialog.widget;

/**
 * IosSureCancleDialog 的通用监听接口
 */
public interface Listenner {
    /**
     *
     * @param type  有“left”、“center”、“right”三种，代表是哪个按钮被点击。
     */
    void onButtonClick(String type);
}
