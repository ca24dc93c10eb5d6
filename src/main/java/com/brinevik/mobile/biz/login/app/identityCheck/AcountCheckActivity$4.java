package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.secidea.helper.NativeHelper;
import com.brinevik.mobile.biz.login.R;

/**
 * Picker CustomListener that keeps the activity, so customLayout can reach its fields and views.
 */
class AcountCheckActivity$4 implements CustomListener {
   final AcountCheckActivity activity;

   static {
      NativeHelper.a(AcountCheckActivity$4.class, 41);
   }

   AcountCheckActivity$4(AcountCheckActivity activity) {
      this.activity = activity;
   }

   /** 选择器顶部：标题为选择提示，完成/取消按钮 */
   @Override
   public void customLayout(View v) {
      TextView title = (TextView) v.findViewById(R.id.tv_title);
      title.setText(AcountCheckActivity.access$4500(activity));
      v.findViewById(R.id.tv_finish).setOnClickListener(new AcountCheckActivity$4$1(this));
      v.findViewById(R.id.iv_cancel).setOnClickListener(new AcountCheckActivity$4$2(this));
   }
}
