/*
 * Shows a row of category tab names and tracks one selected tab, drawn in the highlight colours
 * while the others use the plain ones. A tap stores the tapped position, rebinds every tab so the
 * colours refresh, looks up the category record by its name through DynamicMenuDao, and passes its
 * class number, the name and the index to the listener given to the constructor.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuClassVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;

import java.util.List;

public class ScrollMenuAdapter extends RecyclerView.Adapter {
    private List<String> tabNames;

    /**
     * Defaults to 0, so the first tab is highlighted before any tap.
     */
    private int selectedIndex;

    private Context tabContext;
    private DynamicMenuDao menuDao;

    public interface onClickMenuInfoListener {
        void onMenuClick(String classNo, String className, int index);
    }

    /**
     * Called on every tap without a null check, so the constructor must receive a listener.
     */
    private onClickMenuInfoListener menuClickListener;

    public ScrollMenuAdapter(Context context, List<String> tabNames, onClickMenuInfoListener listener) {
        this.tabContext = context;
        this.tabNames = tabNames;
        this.menuDao = new DynamicMenuDao();
        this.menuClickListener = listener;
    }

    public MyViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(tabContext)
                .inflate(R.layout.scrollmenu_item, parent, false);
        return new MyViewHolder(view);
    }


    public void bindTab(final MyViewHolder holder, int position) {
        //加载view
        holder.tabText.setText(tabNames.get(position));//名字

        holder.itemView.setTag(position);

        //点击事件的处理
        holder.itemView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //点击的时候，记录一下被点击的position
                selectedIndex = holder.getLayoutPosition();
                // Rebinding every tab is what moves the highlight, since bindTab picks colours by
                // comparing each position with selectedIndex.
                notifyDataSetChanged();//此时onBindHolder也会被再次调用
                //根据分类名称进行查找
                String menuClassName = tabNames.get(selectedIndex);
                // The class number comes from a query by display name, so tabNames must hold names
                // the DAO can find.
                DynamicMenuClassVo classVo = menuDao.queryClassByName(menuClassName);
                menuClickListener.onMenuClick(classVo.getClassNo(), menuClassName, selectedIndex);
            }
        });

        // Both branches set the text colour and the image background, so recycled holders never
        // keep a stale highlight.
        if (position == selectedIndex) {
            holder.tabText.setTextColor(tabContext.getResources().getColor(R.color.scroll_text_bg));
            holder.tabImage.setBackground(tabContext.getResources().getDrawable(R.color.scroll_text_bg));

        } else {
            holder.tabText.setTextColor(tabContext.getResources().getColor(R.color.scroll_text_bg_2));
            holder.tabImage.setBackground(tabContext.getResources().getDrawable(R.color.scroll_bottom_bg));
        }
    }

    @Override
    public int getItemCount() {
        return tabNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindTab((MyViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createTabViewHolder(parent, viewType);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tabText;
        private final ImageView tabImage;

        public MyViewHolder(View view) {
            super(view);
            tabText = (TextView) view.findViewById(R.id.tab_text);
            tabImage = (ImageView) view.findViewById(R.id.tab_image);
        }
    }

}
