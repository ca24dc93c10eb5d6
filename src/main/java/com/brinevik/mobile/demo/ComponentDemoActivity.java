/*
 * Shows a fixed list of client component demos and opens the matching demo screen when a row is
 * tapped. initGui sets up the top bar and fills ItemAdapter with NameVo entries. The ListView then
 * draws each row through getView. onItemClick turns the tapped row's position into either an
 * ARouter route path or an explicit Intent. The order of entries in initGui and the case numbers
 * in onItemClick must stay in step, because the position is the only link between a row and its
 * target.
 */
package com.brinevik.mobile.demo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.demo.chart.ChartDemoActivity;
import com.brinevik.mobile.demo.datapicker.PickerDemoActivity;
import com.brinevik.mobile.demo.filepreview.TBSDemoActivity;
import com.brinevik.mobile.demo.keyboard.KeyboardDemoActivity;
import com.brinevik.mobile.demo.qrcode.CreateBarcodeActivity;
import com.brinevik.mobile.demo.storage.DataSaveDemoActivity;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端组件示例列表，点击条目跳转到对应的组件示例页面。
 */
@Route(path = "/demo/ComponentDemoActivity")

public class ComponentDemoActivity extends YTBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the row list; setItems stores the entries that getCount, getItem and getView read.
     */
    ItemAdapter itemAdapter;

    private ListView listView;

    // [start] 继承YTBaseActivity后，配套实现的抽象方法。
    @Override
    protected int getContentLayout() {
        // Returns the layout resource id for this screen; initGui looks up its views, topBar and
        // lvContent.
        return R.layout.activity_demo_component;
    }

    @Override
    protected void initGui() {
        // 设置标题及返回键
        View topBarView = findViewById(R.id.topBar);
        // If the layout has no topBar view, the title and back button are skipped and the rest of
        // the screen is still built.
        if (topBarView != null) {
            TopBarManage topBarManage = new TopBarManage(this, topBarView);
            topBarManage.initTopBarTitle("客户端组件");

            topBarManage.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this screen so the user returns to the one that opened it.
                    finish();
                }
            });
        }

        listView = (ListView) findViewById(R.id.lvContent);
        // activity is not declared in this class, so it comes from the base class; the adapter
        // uses it as the context for inflating rows.
        itemAdapter = new ItemAdapter(activity);
        List<YTBaseVo> items = new ArrayList<>();

        // The order of these additions sets each row's position, starting at 0. Inserting or
        // removing an entry shifts every later case in onItemClick.
        items.add(new NameVo("扫一扫"));
        items.add(new NameVo("二维码"));
        items.add(new NameVo("平台分享"));
        items.add(new NameVo("文件预览"));
        items.add(new NameVo("地图"));
        items.add(new NameVo("图表"));

        items.add(new NameVo("指纹/手势"));
        items.add(new NameVo("数据选择器"));
        items.add(new NameVo("键盘测试"));
        items.add(new NameVo("数据安全测试"));
        items.add(new NameVo("H5测试"));
        items.add(new NameVo("语音"));
        items.add(new NameVo("电话"));
        items.add(new NameVo("背夹"));
        items.add(new NameVo("信息识别"));
        items.add(new NameVo("通讯录"));

        // The adapter is filled before it is attached, so the first layout pass already has all
        // sixteen rows.
        itemAdapter.setItems(items);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    // [end]

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
        case 0:
            // Opens the screen by its route string; ARouter resolves the string at runtime, so
            // this class has no compile-time link to the target.
            ARouter.getInstance().build("/barcode/CaptureActivity").navigation();
            break;

        case 1:
            // The local Intent is named activity, which hides the inherited field of the same
            // name; this.activity is needed to reach the context.
            Intent activity = new Intent(this.activity, CreateBarcodeActivity.class);
            // CreateBarcodeActivity receives the text under the extra key message.
            activity.putExtra("message", "示例科技");
            this.startActivity(activity);
            break;

        case 2:
            ARouter.getInstance().build("/share/SharePageActivity").navigation();
            break;

        case 3:
            Intent TBSDemoActivity = new Intent(this.activity, TBSDemoActivity.class);

            this.startActivity(TBSDemoActivity);
            break;
        case 4:
            ARouter.getInstance().build("/bankbranch/WebsiteListActivity").navigation();

            break;

        case 5:
            Intent intent_chart = new Intent(this.activity, ChartDemoActivity.class);
            this.startActivity(intent_chart);
            break;

        case 6:
            break;
        case 7:
            Intent intent_mainActivity = new Intent(this.activity, PickerDemoActivity.class);
            this.startActivity(intent_mainActivity);

            break;
        case 8:
            Intent intent = new Intent(this.activity, KeyboardDemoActivity.class);
            this.startActivity(intent);
            break;
        case 9:
            Intent intent_datasave = new Intent(this.activity, DataSaveDemoActivity.class);
            this.startActivity(intent_datasave);
            break;
        case 10:
            // ServiceUrlManager turns the relative page path into a full service URL, which
            // WebViewActivity receives as the string extra URL.
            String client_url = ServiceUrlManager.getServiceAbsUrl("/page/client.html#page/sample/client/main.html");
            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", client_url)
                    .navigation();
            break;
        case 11:
            ARouter.getInstance().build("/search/MenuSearchActivity").navigation();
            break;

        case 12:
            break;
        case 13:

            break;
        case 14:
            break;
        case 15:
            ARouter.getInstance().build("/contacts/ContactsActivity").navigation();
            break;
        }

    }

    /**
     * Row model holding only the display text that getView puts into tvName. As an inner class,
     * each instance keeps a reference to its ComponentDemoActivity.
     */
    class NameVo extends YTBaseVo {

        private String name;

        public NameVo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /************************************************************************** 内部类 *******************************************************************************/
    /**
     * 内部类：组件列表适配器 <code>ItemAdapter</code>
     */
    class ItemAdapter extends YTBaseAdapter {

        /**
         * <code>ItemAdapter</code> 方法注释：构造方法.
         *
         * @param context
         */
        public ItemAdapter(Activity context) {
            // Keeps the Activity as the context that getView uses with LayoutInflater.
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is empty. Otherwise the modulo keeps any index in range:
            // with 16 rows, position 3 gives item 3 and position 17 would also give item 1.
            // getCount returns 0 when the list is empty, so getView is not asked for a row in that
            // case.
            return items.size() != 0 ? items.get(position % items.size()) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_demo_component_item, null);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cast relies on every item being a NameVo, as initGui adds them.
            NameVo nameVo = (NameVo) getItem(position);
            holder.nameView.setText(nameVo.getName());

            return convertView;
        }

        class ViewHolder {

            private TextView nameView;

        }

    }

}
