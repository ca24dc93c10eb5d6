/*
 * A Dialog subclass that picks one of several inflated layouts by dialogType. The constructors
 * only store texts, listeners and the type; views are built in onCreate, which Android runs when
 * the dialog is first created, usually by show(). Types 1, 2 and 3 wire caller
 * View.OnClickListeners directly, so those buttons do not dismiss on their own. Types 10 and 12
 * route clicks through MyClick, which reports "left", "right" or "center" to a Listenner and then
 * dismisses. Type 4 adds a checkbox, and any other type, including 0, gets the titled two-button
 * layout. show() skips finishing Activities and repeat calls, then sizes and dims the window.
 */
package torvonor.iosdialog.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvonor.iosdialog.R;

/**
 * 仿 IOS 样式的 dialog
 */
public class IosSureCancleDialog extends Dialog {

    private String title;
    private String content;
    private String leftText;
    /**
     * Read only in onCreate to choose the layout; the value 0 also lets adjustHeights act.
     */
    private int dialogType;
    private String rightText;
    private String centerButtonText;
    /**
     * Read only by MyClick, so only types 10 and 12 use it.
     */
    private Listenner listener;
    private LinearLayout topLayout;
    private LinearLayout twoButtonLayout;
    private Context context;
    /**
     * When non-null, it replaces the checkbox's logging click handler in createCheckBoxView.
     */
    private View.OnClickListener checkListener;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener centerListener;
    /**
     * Assigned only by the two titled two-button builders and read by adjustHeights.
     */
    private TextView contentView;
    /**
     * adjustHeights does nothing while this is false.
     */
    private boolean compactHeights = false;    //内容紧凑

    /**
     * Stores left and right buttons with separate raw listeners; only the default layout and type
     * 1 read these fields.
     */
    public IosSureCancleDialog(Context context,String title,String content,String text,View.OnClickListener lis,String rightText,View.OnClickListener rightLis,int type){
        super(context, R.style.okcancledialog);
        this.context = context;
        this.content = content;
        this.title = title;
        this.leftText = text;
        this.rightText = rightText;
        this.leftListener = lis;
        this.rightListener = rightLis;
        this.dialogType = type;
    };
    /**
     * Content-only variant with one center button; title stays null, so use it with type 3.
     */
    public IosSureCancleDialog(Context context,String content,String text,View.OnClickListener lis,int type){
        super(context, R.style.okcancledialog);
        this.context = context;
        this.content = content;
        this.centerButtonText = text;
        this.centerListener = lis;
        this.dialogType = type;
    };
    /**
     * Titled single-button variant read by types 2 and 4.
     */
    public IosSureCancleDialog(Context context,String title,String content,String text,View.OnClickListener lis,int type){
        super(context, R.style.okcancledialog);
        this.context = context;
        this.content = content;
        this.title = title;
        this.centerButtonText = text;
        this.centerListener = lis;
        this.dialogType = type;
    };

    /**
     * Two-button variant with a Listenner; only type 10's layout routes the buttons through it.
     */
    public IosSureCancleDialog(Context context,String title,String content,String text,String rightText,Listenner listener,int type){
        super(context, R.style.okcancledialog);
        this.context = context;
        this.content = content;
        this.title = title;
        this.leftText = text;
        this.rightText = rightText;
        this.listener = listener;
        this.dialogType = type;
    };

    /**
     * Single-button Listenner variant; type 12's layout reads the center text and the listener.
     */
    public IosSureCancleDialog(Context context,String title,String content,String text,Listenner listener,int type){
        super(context, R.style.okcancledialog);
        this.context = context;
        this.content = content;
        this.title = title;
        this.centerButtonText = text;
        this.listener = listener;
        this.dialogType = type;
    };

    /**
     * Stores topLayout, twoButtonLayout and contentView in fields before calling adjustHeights,
     * which reads them.
     */
    private View createTitleTwoButtonView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_iostitleokcancle, null);
        TextView titleView = v.findViewById(R.id.dialog_iosokcancle_titile);
        topLayout = v.findViewById(R.id.dialog_iostitleokcanccle_top_lin);
        twoButtonLayout = v.findViewById(R.id.dialog_iostitleokcancle_two_lin);
        titleView.setText(title);

        contentView = v.findViewById(R.id.dialog_iosokcancle_content_neirong);
        contentView.setText(content);

        Button lb = v.findViewById(R.id.dialog_iosokcancle_left);
        lb.setText(leftText);
        lb.setOnClickListener(leftListener);

        Button rb = v.findViewById(R.id.dialog_iosokcancle_right);
        rb.setText(rightText);
        rb.setOnClickListener(rightListener);

        adjustHeights(compactHeights);
        return v;
    }

    /**
     * This acts only when compactHeights is true and dialogType is 0, where it sets the top area,
     * button row and content to WRAP_CONTENT. Type 10 also calls it, but the type check makes that
     * call do nothing.
     */
    private void adjustHeights(boolean compactHeights) {
        if(!compactHeights){
            return;
        }
        if (dialogType == 0) {
            ViewGroup.LayoutParams topParam = topLayout.getLayoutParams();
            topParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            topLayout.setLayoutParams(topParam);
            ViewGroup.LayoutParams bottomParam = twoButtonLayout.getLayoutParams();
            bottomParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            twoButtonLayout.setLayoutParams(bottomParam);
            ViewGroup.LayoutParams contentPram = contentView.getLayoutParams();
            contentPram.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(contentPram);
        }
    }

    private View createTwoButtonView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_iosokcancle, null);
        // This local shadows the field, so the field stays unset for this layout; adjustHeights is
        // not called here.
        TextView contentView = v.findViewById(R.id.dialog_iosokcancle_content_neirong);
        contentView.setText(content);
        Button lb = v.findViewById(R.id.dialog_iosokcancle_left);
        lb.setText(leftText);
        lb.setOnClickListener(leftListener);

        Button rb = v.findViewById(R.id.dialog_iosokcancle_right);
        rb.setText(rightText);
        rb.setOnClickListener(rightListener);
        return v;
    }

    private View createTitleOkView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_iostitleok_more, null);
        TextView titleView = v.findViewById(R.id.dialog_iosokcancle_titile);
        titleView.setText(title);
        TextView contentView = v.findViewById(R.id.dialog_iosokcancle_content_neirong);
        contentView.setText(content);
        Button btn = v.findViewById(R.id.dialog_iosokcenter);
        btn.setText(centerButtonText);
        btn.setOnClickListener(centerListener);
        return v;
    }

    private View createOkView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_iosok, null);
        TextView content1 = v.findViewById( R.id.dialog_iosokcancle_content_neirong);
        content1.setText(content);
        Button btn = v.findViewById(R.id.dialog_iosokcenter);
        btn.setText(centerButtonText);
        btn.setOnClickListener(centerListener);
        return v;
    }

    private View createTitleTwoButtonListenerView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_iostitleokcancle, null);
        TextView titleView = v.findViewById(R.id.dialog_iosokcancle_titile);
        topLayout = v.findViewById(R.id.dialog_iostitleokcanccle_top_lin);
        twoButtonLayout = v.findViewById(R.id.dialog_iostitleokcancle_two_lin);
        titleView.setText(title);
        contentView = v.findViewById(R.id.dialog_iosokcancle_content_neirong);
        contentView.setText(content);
        Button lb = v.findViewById(R.id.dialog_iosokcancle_left);
        lb.setText(leftText);
        Button rb = v.findViewById(R.id.dialog_iosokcancle_right);
        rb.setText(rightText);
        // A single MyClick serves both buttons and tells them apart by view id.
        MyClick click = new MyClick();
        rb.setOnClickListener(click);
        lb.setOnClickListener(click);

        adjustHeights(compactHeights);
        return v;
    }

    /**
     * Maps the clicked view id to "left", "right" or "center", calls the listener and then
     * dismisses. A click from any other id only dismisses.
     */
    class MyClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.dialog_iosokcancle_left){
                listener.onButtonClick("left");
            }else if(v.getId()==R.id.dialog_iosokcancle_right){
                listener.onButtonClick("right");
            }else if(v.getId()==R.id.dialog_iosokcenter){
                listener.onButtonClick("center");
            }
            dismiss();
        }
    }

    private View createTitleOkListenerView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_iostitleok_more, null);
        TextView titleView = v.findViewById(R.id.dialog_iosokcancle_titile);
        titleView.setText(title);
        TextView contentView = v.findViewById(R.id.dialog_iosokcancle_content_neirong);
        contentView.setText(content);
        Button btn = v.findViewById(R.id.dialog_iosokcenter);
        btn.setText(centerButtonText);
        // The center button's id makes MyClick report "center".
        btn.setOnClickListener(new MyClick());
        return v;
    }

    private View createCheckBoxView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_checkok_more, null);
        TextView titleView = v.findViewById(R.id.dialog_iosokcancle_titile);
        titleView.setText(title);
        TextView contentView = v.findViewById(R.id.dialog_iosokcancle_content_neirong);
        contentView.setText(content);
        CheckBox checkBox = v.findViewById( R.id.check_box);
        // This handler only logs the checked state; a view keeps one click listener, so the
        // checkListener set below replaces it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clickcheckbox2", "onClick: "+((CheckBox)v).isChecked());
            }
        });
        if (checkListener != null) {
            checkBox.setOnClickListener(checkListener);
        }
        Button btn = v.findViewById(R.id.dialog_iosokcenter);
        btn.setText(centerButtonText);
        // The center button gets the raw listener, so it does not dismiss the dialog unless that
        // listener does.
        btn.setOnClickListener(centerListener);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 gives two buttons without title, 2 titled with one button, 3 content with one button,
        // 10 titled two buttons via Listenner, 12 titled one button via Listenner, 4 checkbox; any
        // other value gives the titled two-button layout.
        View v = dialogType==1 ? createTwoButtonView(context) : dialogType==2 ? createTitleOkView(context) : dialogType==3 ? createOkView(context) : dialogType==10 ? createTitleTwoButtonListenerView(context) : dialogType==12 ? createTitleOkListenerView(context) : dialogType==4 ? createCheckBoxView(context) : createTitleTwoButtonView(context);
        setContentView(v);
    }

    @Override
    public void show() {
        if (context instanceof Activity) {// 在显示dialog之前检查 Activity 是否在运行状态
            if (((Activity) context).isFinishing()) {
                // Returns silently, so nothing is shown for an Activity that is finishing.
                return;
            }
        }
        // Calling show() again while visible leaves the window attributes untouched.
        if (isShowing()) {
            return;
        }
        super.show();
        // These changes run after super.show(), by which point onCreate has set the content.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置窗口外是否变暗
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.7f;//窗口外变暗的程度
        window.setAttributes(params);
        // Only outside touches are blocked from cancelling; this call does not change back-key
        // cancelling.
        setCanceledOnTouchOutside(false);//窗口以外是否可以触摸
    }
}
