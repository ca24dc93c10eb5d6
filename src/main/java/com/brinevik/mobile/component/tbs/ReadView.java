/*
 * Wraps a TbsReaderView that fills this FrameLayout and opens one document at a time. Every
 * constructor ends in initView, which adds the reader and installs a two-level hierarchy watcher
 * that hides one inner child. openFile takes the file name and extension from the path and builds
 * a Bundle holding the source path and a temp path under the cache directory. It then asks the
 * reader whether that extension can be opened. When it can, the overlay view is kept and is added
 * above the reader once the reader reports callback action 12.
 */
package com.brinevik.mobile.component.tbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.TbsReaderView;
import com.brinevik.mobile.component.logging.Logs;

import java.io.File;

/**
 *
 * 封装TbsReaderView
 * 
 */
public class ReadView extends FrameLayout implements TbsReaderView.ReaderCallback
{

    /**
     * Comes from the constructor, not from openFile's context argument, and is used only for the
     * unsupported-format toast.
     */
    private Context context;

    /**
     * Created once in initView with this as its ReaderCallback, so reader events arrive in
     * onCallBackAction.
     */
    private TbsReaderView readerView;

    /**
     * Replaced only when preOpen accepts a file, so it holds the overlay of the last accepted
     * openFile and may be null.
     */
    private View overlayView;
    /**
     * Null until openFile gets past both path checks; getFileName depends on that.
     */
    private String fileName;

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the lint
     * suppression; callers on older devices must use one of the other constructors.
     */
    @SuppressLint("NewApi")
    public ReadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public ReadView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ReadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ReadView(Context context)
    {
        super(context);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        readerView = new TbsReaderView(context, this);
        readerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(readerView);
        // The reader adds its own child views after creation, so this listener catches each
        // FrameLayout it adds and then watches that FrameLayout's children in turn.
        readerView.setOnHierarchyChangeListener(new OnHierarchyChangeListener()
        {
            @Override
            public void onChildViewRemoved(View parent, View child)
            {

            }

            @Override
            public void onChildViewAdded(View parent, View child)
            {
                // Only FrameLayout children are watched further, and each one gets its own inner
                // listener.
                if (child instanceof FrameLayout)
                {
                    final FrameLayout frameLayout = (FrameLayout) child;
                    frameLayout.setOnHierarchyChangeListener(new OnHierarchyChangeListener()
                    {
                        @Override
                        public void onChildViewRemoved(View parent, View child)
                        {

                        }

                        @Override
                        public void onChildViewAdded(View parent, View child)
                        {
                            if (child != null)
                            {
                                Logs.e("qweqwe", child.getClass().getSimpleName());
                                Logs.e("qweqwe", child.toString());
                                // Matching is by simple class name only. The first match is set to
                                // GONE, so it takes no layout space, and both listeners are
                                // cleared so no later children are checked.
                                if (child.getClass().getSimpleName().equals("k"))
                                {
                                    child.setVisibility(View.GONE);
                                    readerView.setOnHierarchyChangeListener(null);
                                    frameLayout.setOnHierarchyChangeListener(null);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Throws until openFile has reached the name step; a later openFile that fails before that
     * step leaves the previous name in place.
     */
    public String getFileName()
    {
        if (fileName == null)
        {
            throw new IllegalStateException("please call openFile first");
        }
        return fileName;
    }

    /**
     *
     * 接口回调函数
     */
    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result)
    {
        // Every callback is logged, with null args or result printed as "null" by the %s format.
        Logs.e("test_hss", String.format("%d\t%s\t%s", actionType, args, result));
        // 回调类型为12时添加覆盖视图
        if (actionType == 12)
        {
            // The overlay comes from the last openFile whose extension was accepted. If it
            // already has a parent it is detached before it is added here.
            if (overlayView != null)
            {
                // A View can have only one parent, and addView throws IllegalStateException if the
                // overlay still has one.
                if (overlayView.getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                }
                // Added last, so it is drawn above the reader view.
                addView(overlayView);
            }
        }
    }

    /**
     * YTTbsReaderManager calls this from its onDestroy.
     */
    public void onStop()
    {
        if (readerView != null)
        {
            readerView.onStop();
        }
    }

    /**
     * 打开文件
     * 
     * @param context 上下文对象
     * @param path 文件路径
     * @param overlayView 加载视图成功显示的view
     */
    public void openFile(Context context, String path, View overlayView)
    {

        // The Bundle is handed to the reader even when parsing fails partway, and it carries only
        // the keys put before the failure.
        Bundle bundle = new Bundle();
        String fileExt = "";
        try
        {
            if (path == null)
            {
                throw new IllegalStateException("path must be not null");
            }

            // Example: "/sdcard/docs/a.pdf" gives index 12, fileName "a.pdf" and extension "pdf".
            // A name without a dot such as "notes" gives lastIndexOf -1, plus 1 is 0, so the whole
            // name becomes the extension. Index -1 (no separator) and index 0 (a file right under
            // the root) are both rejected.
            int index = path.lastIndexOf(File.separator);
            if (index <= 0)
            {
                throw new IllegalStateException("the file path is illegal ");
            }
            fileName = path.substring(index + 1);
            fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);

            bundle.putString("filePath", path);
            // Example temp path: <cacheDir>/rvtemp/a.pdf.tempdir. Only the rvtemp parent directory
            // is created here, not the temp entry itself.
            StringBuffer sb = new StringBuffer();
            sb.append(context.getCacheDir());
            sb.append(File.separator);
            sb.append("rvtemp");
            sb.append(File.separator);
            sb.append(fileName);
            sb.append(".tempdir");
            File tempFile = new File(sb.toString());
            if (!tempFile.getParentFile().exists())
            {
                tempFile.getParentFile().mkdirs();
            }
            bundle.putString("tempPath", sb.toString());
        }
        catch (Exception e)
        {
            // A failure is only logged. The extension becomes empty and execution still goes on to
            // preOpen instead of returning.
            fileExt = "";
            Logs.e("Exception", e.getMessage(), e);
        }
        // The answer gates both keeping the overlay and opening the file; on refusal the overlay
        // argument is dropped and a short toast reports an unsupported format.
        boolean bool = readerView.preOpen(fileExt, false);
        if (bool)
        {
            this.overlayView = overlayView;
            readerView.openFile(bundle);
        }
        else
        {
            Toast.makeText(this.context, "不支持当前文件格式", Toast.LENGTH_SHORT).show();
        }
    }
}
