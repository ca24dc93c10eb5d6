/*
 * Callbacks that KeyboardView makes for touches: press, slide to another key, release, cancel, and
 * repeated calls while a delete key is held.
 */
package com.lorvatix.mobile.sipkeyboard.view;

import com.lorvatix.mobile.sipkeyboard.model.Key2;

/**
 * 按键触摸事件回调监听，调用方负责实现此接口以处理按键的触摸事件。
 */
public interface KeyListener
{

    void onKeyPressed(Key2 key);
    //触屏拖动时，可以获取上一个按键和未释放时当前所在的按键。
    void onKeyMoved(Key2 formerKey, Key2 newKey);
    void onKeyReleased(Key2 key);
    //后续不再会有onKeyReleased回调
    void onKeyCancelled(Key2 key);
    //长按时按固定间隔重复调用
    void onKeyRepeated(Key2 key);

}
