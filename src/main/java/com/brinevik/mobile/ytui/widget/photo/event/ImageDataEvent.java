package com.brinevik.mobile.ytui.widget.photo.event;

/**
 * Posted on EventBus with the picked or taken picture, Base64-encoded JPEG.
 */
public class ImageDataEvent {

    public String imageData;
}
