package com.brinevik.mobile.biz.login.app.identityCheck;

import android.view.View;

import com.secidea.helper.NativeHelper;

/**
 * Second click listener tied to the same AcountCheckActivity$4 owner: the picker's cancel button.
 */
class AcountCheckActivity$4$2 implements View.OnClickListener {
   final AcountCheckActivity$4 owner;

   static {
      NativeHelper.a(AcountCheckActivity$4$2.class, 43);
   }

   AcountCheckActivity$4$2(AcountCheckActivity$4 owner) {
      this.owner = owner;
   }

   /** 取消：只关闭选择器 */
   @Override
   public void onClick(View v) {
      AcountCheckActivity.access$4600(owner.activity).f();
   }
}
