/*
 * RecyclerView adapter that shows each business item of a branch as a name with an icon. The icon
 * is found by looking up the item's business id in typeIcons, which initIcons fills, and falls
 * back to a default menu icon. createHolder and bindHolder do the work, and the framework
 * callbacks only forward to them.
 */
package com.brinevik.mobile.biz.bankbranch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.entity.website.WebsitBusinessVo;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebsitBusinessListAdapter extends RecyclerView.Adapter {
    /**
     * Maps business id strings to drawable ids; the map is refilled on every bind.
     */
    protected Map<String, Integer> typeIcons = new HashMap<>();
    private List<WebsitBusinessVo> businessList;

    public WebsitBusinessListAdapter(List<WebsitBusinessVo> businessList) {
        this.businessList = businessList;
    }

    /**
     * Puts fifteen fixed entries, and repeated calls only overwrite the same keys with the same
     * values. The last three ids reuse drawables of earlier entries; for example, 40005 shows the
     * same icon as 10027.
     */
    private void initIcons() {
        typeIcons.put("10027", R.drawable.b10027);
        typeIcons.put("10006", R.drawable.b10006);
        typeIcons.put("10028", R.drawable.b10028);
        typeIcons.put("10001", R.drawable.b10001);
        typeIcons.put("10029", R.drawable.b10029);
        typeIcons.put("10030", R.drawable.b10030);
        typeIcons.put("10009", R.drawable.b10009);
        typeIcons.put("10002", R.drawable.b10002);
        typeIcons.put("10007", R.drawable.b10007);
        typeIcons.put("10025", R.drawable.b10025);
        typeIcons.put("10018", R.drawable.b10018);
        typeIcons.put("10008", R.drawable.b10008);

        typeIcons.put("40005", R.drawable.b10027);
        typeIcons.put("10004", R.drawable.b10030);
        typeIcons.put("10023", R.drawable.b10029);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType){
        // Inflates the row layout without attaching it to the parent and wraps it in a MyHolder
        // that looks up its child views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_websit_business, null, false);
        return new MyHolder(view);
    }

    public void bindHolder(MyHolder holder, int position){
        // Runs on every bind, so the map is always filled before the lookup below.
        initIcons();
        holder.nameView.setText(businessList.get(position).getBusiness_Name());
        // The default icon is set first, so a recycled holder never keeps the previous row's icon
        // when the id is empty or unmapped.
        holder.iconView.setImageResource(R.drawable.menu_default_icon);
        if(!StringUtil.isEmpty(businessList.get(position).getBusiness_Id())){
            String key = businessList.get(position).getBusiness_Id();
            if(typeIcons != null && typeIcons.size() > 0 ){
                // A missing key or a zero drawable id keeps the default icon. For example, id
                // 10004 shows the 10030 icon, while an id not in the map shows menu_default_icon.
                if(typeIcons.get(key) == null || typeIcons.get(key) == 0){
                    holder.iconView.setImageResource(R.drawable.menu_default_icon);
                }else{
                    holder.iconView.setImageResource(typeIcons.get(key));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return businessList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the name text and icon views, found once for each inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        public MyHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
