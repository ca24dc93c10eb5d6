/*
 * Wraps the ShareSDK one-key share UI behind one shared instance. showShare stores the caller's
 * listener and passes the model's fields to doShare, which builds an OnekeyShare, fills title,
 * text, links and image according to the share type, and shows it. An image comes from a URL, a
 * file path, or a drawable resource saved to a fixed temporary jpg on external storage. A
 * forwarding listener, created once, relays each completion, error or cancel to the stored
 * listener and then runs cleanup, which deletes that temporary file and drops the listener.
 */
package com.brinevik.mobile.component.sharemob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brinevik.mobile.component.sharemob.entity.ShareModel;
import com.brinevik.mobile.component.sharemob.exception.YTShareModException;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.BitmapUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 分享管理类
 *
 */
public class ShareMobManger {

  /**
   * Set by each showShare call and cleared by cleanup; a second showShare before the first share
   * ends replaces it.
   */
  private PlatformActionListener userListener;
  /**
   * Created on the first doShare and reused afterwards, so it always forwards to whichever
   * userListener is current.
   */
  private PlatformActionListener forwardingListener;

  /**
   * 纯图片分享
   */
  public static final int PIC_SHARE = 0x01;
  /**
   * 纯文本分享
   */
  public static final int TXT_SHARE = 0x02;
  /**
   * 网页分享
   */
  public static final int WEB_SHARE = 0x03;

  /**
   * Private, so instances come only from newInstance.
   */
  private ShareMobManger() {}

  /**
   * 清理环境
   */
  private void cleanup() {
    // The path is fixed, so this deletes whatever image the last resource-based share wrote; the
    // path lookup also creates the directory if it is missing.
    String sharePicFilePath = getSharePicFilePath();
    // shareImage可能为bitmap分享，产生的分享图片，我们把遗弃的分享图片清除掉
    if (sharePicFilePath != null) {
      File file = new File(sharePicFilePath);
      if (file.exists() && file.isFile()) {
        file.delete();
      }
    }

    // 释放注册的listener
    if (userListener != null) {
      userListener = null;
    }
  }

  /**
   * 设置图片分享参数
   *
   * @param isNetpic - 是否为网络图片
   * @throws YTShareModException
   */
  private void setImageForShare(Context context, OnekeyShare oks, int resId, String shareSource,
      boolean isNetpic) throws YTShareModException {

    if (isNetpic) {
      try {
        // Building a URL only checks syntax and protocol; nothing is fetched here.
        new URL(shareSource);
      } catch (MalformedURLException e) {
        throw new YTShareModException(-202, "图片地址不合法");
      }
      // 网络图片直接设置地址
      oks.setImageUrl(shareSource);
    } else {
      // A positive resId takes precedence over shareSource for local images.
      if (resId <= 0) {
        if (StringUtil.isBlank(shareSource)) {
          throw new YTShareModException(-201, "图片地址不能为空");
        }
        File file = new File(shareSource);
        if (file != null && file.exists()) {
          oks.setImagePath(shareSource);
        } else {
          // 图片资源文件不存在
          throw new YTShareModException(-203, "图片资源不存在");
        }
      } else {
        // 资源图片保存为文件后分享
        Bitmap picBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // Row bytes times height is the pixel buffer size; zero means an empty bitmap, which is
        // treated like a missing resource.
        if (picBitmap != null && picBitmap.getRowBytes() * picBitmap.getHeight() > 0) {
          String sharePic = getBmpPath(picBitmap);
          // If saving succeeds, the bitmap is recycled and the file path is shared. If saving
          // fails, the in-memory bitmap goes to the SDK instead, so that branch must not recycle
          // it.
          if (sharePic != null) {
            if (picBitmap != null && !picBitmap.isRecycled()) {
              picBitmap.recycle();
            }
            oks.setImagePath(sharePic);
          } else {
            oks.setImageData(picBitmap);
          }
        } else {
          // 图片资源文件不存在
          throw new YTShareModException(-203, "图片资源不存在");
        }
      }
    }
  }

  /**
   * 分享
   *
   * @param context - 上下文
   * @param title - 显示的分享标题
   * @param msg - 描述
   * @param url - 分享的WEB_SHARE页面链接
   * @param type - 分享类型
   * @param resId - 默认显示的图片资源
   * @param path - 如果网络图片就是图片的URL 如果是本地资源，就是图片存放的当前路径
   * @param isNetPic - 是否网络图标
   * @param target - 分享到指定平台
   * @throws YTShareModException - 分享异常
   */
  private void doShare(Context context, String title, String msg, String url, int type, int resId,
      String path, boolean isNetPic, String target) throws YTShareModException {
    OnekeyShare oks = new OnekeyShare();

    // A null target leaves the choice of platform to the share UI.
    if (target != null) {
      oks.setPlatform(target);
    }

    oks.disableSSOWhenAuthorize();

    if (forwardingListener == null) {
      forwardingListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
          if (userListener != null) {
            userListener.onComplete(platform, i, hashMap);
          }
          cleanup();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
          if (userListener != null) {
            userListener.onError(platform, i, throwable);
          }
          cleanup();
        }

        @Override
        public void onCancel(Platform platform, int i) {
          if (userListener != null) {
            userListener.onCancel(platform, i);
          }
          cleanup();
        }
      };
    }
    oks.setCallback(forwardingListener);

    String shareSource;
    switch (type) {
      case PIC_SHARE:
        // Picture shares clear the title and text so only the image is sent.
        oks.setTitle("");
        oks.setText("");
        shareSource = path;
        setImageForShare(context, oks, resId, shareSource, isNetPic);
        break;
      case TXT_SHARE:
        oks.setTitle(title);
        oks.setText(msg);
        break;
      case WEB_SHARE:
        // For SinaWeibo the link is appended to the title with no separator: title T and url U
        // give TU.
        if ("SinaWeibo".equals(target)) {// 如果是微博，则分享字串需要拼接在标题
          oks.setTitle(title + url); // 分享标题
        } else {
          oks.setTitle(title); // 分享标题
        }

        oks.setTitleUrl(url); // 标题的网络链接
        oks.setText(msg); // 分享文本

        oks.setUrl(url); // 点击分享消息时打开的链接
        shareSource = path;
        setImageForShare(context, oks, resId, shareSource, isNetPic);
        break;
      default:
        // Any type other than the three constants fails before the UI is shown.
        throw new YTShareModException(-302, "分享类型错误");
    }

    // 启动分享GUI
    oks.show(context);
  }

  /**
   * 统一sharePic路径
   */
  private static String getSharePicFilePath() {
    // Builds external storage, then package name, then sharePic, then an MD5 of a fixed name plus
    // .jpg. Every resource share therefore reuses and overwrites one file.
    StringBuffer fileSb = new StringBuffer();
    fileSb.append(Environment.getExternalStorageDirectory().getPath());
    fileSb.append(File.separator);
    fileSb.append(YTBaseApplication.getInstance().getPackageName());
    fileSb.append(File.separator);
    fileSb.append("sharePic");
    File baseDir = new File(fileSb.toString());
    if (!baseDir.exists()) {
      baseDir.mkdirs();
    }
    fileSb.append(File.separator);
    fileSb.append(Md5Util.encode("sharePicTemp"));
    fileSb.append(".jpg");
    return fileSb.toString();
  }

  public static String getBmpPath(Bitmap picBitmap) {
    String filePath = getSharePicFilePath();
    // Returns null when the save fails, which makes setImageForShare fall back to in-memory image
    // data.
    if (BitmapUtil.saveBitmapToFile(filePath, picBitmap)) {
      return filePath;
    }
    return null;
  }

  private static ShareMobManger instance = null;

  /**
   * Lazily creates the single shared instance; despite its name, it returns the same object on
   * every call after the first.
   */
  public static ShareMobManger newInstance() {
    if (instance == null) {
      instance = new ShareMobManger();
    }
    return instance;
  }

  /**
   * 分享
   *
   * @param context - 上下文
   * @param model - 分享模型 详情解释见shareModel类
   * @param target - 分享到指定平台
   * @throws YTShareModException - 分享异常
   */
  public void showShare(Context context, ShareModel model, String target,
      PlatformActionListener listener) throws YTShareModException {

    if (context == null || model == null) {
      throw new YTShareModException(-301, "分享数据错误");
    }

    // Stored before doShare so the forwarding listener can reach it; if doShare throws, it stays
    // set until a later share finishes.
    userListener = listener;

    doShare(context, model.getTitle(), model.getMsg(), model.getUrl(), model.getType(),
        model.getResId(), model.getPath(), model.isNetPic(), target);
  }
}
