package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.secidea.helper.NativeHelper;
import com.brinevik.mobile.common.function.pickerview.bean.TypeBean;

class AcountCheckActivity$5 implements OnOptionsSelectListener {
   final AcountCheckActivity activity;

   static {
      NativeHelper.a(AcountCheckActivity$5.class, 42);
   }

   AcountCheckActivity$5(AcountCheckActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onOptionsSelect(int options1, int option2, int options3, View v) {
      // options1 must be a valid index into accountList, or get throws IndexOutOfBoundsException.
      // Code and text come from the same entry, so acctNo and the label stay matched. option2 and
      // option3 are ignored.
      this.activity.acctNo = this.activity.accountList.get(options1).getCode();
      this.activity.accountText.setText(this.activity.accountList.get(options1).getText());
   }
}
