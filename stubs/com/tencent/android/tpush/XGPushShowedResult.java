// Stand-in for Tencent push's XGPushShowedResult (the push SDK is not served).
package com.tencent.android.tpush;

/**
 * Only toString shows the fields here; the SDK's class also has getters such as getTitle,
 * getContent and getCustomContent.
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
