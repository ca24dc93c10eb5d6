// Stand-in for Tencent push's XGPushClickedResult (the push SDK is not served).
package com.tencent.android.tpush;

/**
 * Besides toString, only getCustomContent is offered here; the SDK's class also has getters such
 * as getTitle and getContent.
 */
public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
