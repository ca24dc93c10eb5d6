/*
 * Sends the two notice requests, the paged notice list and one notice's details, through
 * APPRestClient and routes their replies. Each call builds YTBaseRequestParams, creates a new
 * random key with CryptoUtil, and gives that same key to both the typed response handler and the
 * post call. List replies go to a caller-supplied OnQueryNoticePageListener. A detail reply with
 * STATUS "1" opens NoticeDetailsActivity. One shared instance holds the context used for the
 * device id and for starting that activity.
 */
package com.brinevik.mobile.biz.launcher.app.message;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

public class MessageNoticeManager {

    /**
     * The context from the first getInstance call; later calls never replace it.
     */
    Context context;

    private static MessageNoticeManager instance;

    private final String logTag = "MessageCenterManager";

    private MessageNoticeManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance, so the context argument only matters on the first call.
     */
    public static MessageNoticeManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new MessageNoticeManager(context);
        }
        return instance;
    }

    /**
     * 查询消息详情
     *
     * @param vo 消息详情VO
     */
    public void queryNoticeDetails(MessageInfoVo vo) {
        YTRequestParams params = new YTBaseRequestParams(0);
        // The entry's NEWS_ID is sent under the name NOTICE_ID.
        params.put("NOTICE_ID", vo.getNEWS_ID());
        params.put("CHNL_TYPE", "EM");
        // A new key for every request; the handler is built with the same key that the post call
        // receives.
        String secretKey = CryptoUtil.genRandomKey();
        APPResponseHandler<NoticeDetailsVo> handler = new APPResponseHandler<NoticeDetailsVo>(NoticeDetailsVo.class, secretKey) {

            @Override
            public void onSuccess(NoticeDetailsVo vo) {
                showNoticeDetails(vo);
            }

            /**
             * 展示消息详情
             *
             * @param vo
             */
            public void showNoticeDetails(NoticeDetailsVo vo) {
                // Only the text "1" opens the details screen; any other status ends here with no
                // feedback. Title and content travel as intent extras that NoticeDetailsActivity
                // reads by the same keys.
                if (vo.getSTATUS().equals("1")) {
                    Intent intent = new Intent(context, NoticeDetailsActivity.class);
                    intent.putExtra("NOTICE_TITLE", vo.getNEWS_MAIN_TITLE());
                    intent.putExtra("NOTICE_CONTENT", vo.getNOTICE_CONT());
                    context.startActivity(intent);
                }
            }

            //接口返回失败时调用
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logs.e(logTag, "queryNoticePage onFailure : " + errorMsg);
            }
        };
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/noticeQry.do"), params, handler, secretKey);
    }

    /**
     * 查询消息列表
     */
    public void queryNoticePage(String tag, final OnQueryNoticePageListener listener) {
        YTRequestParams params = new YTBaseRequestParams(0);
        // tag is the page cursor, sent as NEXT_KEY, and each page asks for 10 entries.
        params.put("NEXT_KEY", tag);
        params.put("PAGE_SIZE", "10");
        params.put("UPD_FLAG", "1");
        params.put("H_CHNL_ID", "1000");
        params.put("CHNL_TYPE", "EM");
        // The device id is looked up from the stored singleton context, not from the caller.
        params.put("CLIENT_ID", UserManager.getDeviceUuid(context)); // 设备ID

        String secretKey = CryptoUtil.genRandomKey();
        APPResponseHandler<MessageContentVo> handler = new APPResponseHandler<MessageContentVo>(MessageContentVo.class, secretKey) {

            @Override
            public void onSuccess(final MessageContentVo response) {
                handleMessageContent(response);
            }

            /**
             * 处理消息
             *
             * @param vo
             */
            public void handleMessageContent(MessageContentVo vo) {
                listener.onQuerySuccess(vo);

            }

            //接口返回失败时调用
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // This one error code is only logged at debug level and never reaches the
                // listener; every other failure goes to onQueryFailure. In both cases the error is
                // also logged below.
                if ("security.sercret.empty".equals(errorCode)) {
                    Logs.d("密钥", "" + errorMsg);
                } else {
                    listener.onQueryFailure(errorCode, errorMsg);
                }

                Logs.e(logTag, "queryNoticePage onFailure : " + errorMsg);
            }

            //接口调用成功或者失败时都会进入
            @Override
            public void onFinish() {
                // The listener's finish callback is forwarded from the handler's onFinish.
                listener.onQueryFinish();
            }
        };
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/noticeListQry.do"), params, handler, secretKey);
    }


    /**
     * Callbacks for queryNoticePage; success receives the whole page reply, and onQueryFinish is
     * driven by the handler's onFinish.
     */
    public interface OnQueryNoticePageListener {

        void onQuerySuccess(MessageContentVo vo);

        void onQueryFailure(String errorCode, String errorMsg);

        void onQueryFinish();

    }

}
