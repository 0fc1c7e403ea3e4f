/*
 * RecyclerView adapter for the category tab strip: each row is a text tab showing a category's
 * plateName, styled from its isSelect flag, with taps reported by position to an
 * OnItemClickListener. The isHighLight flag given to the constructor picks between two styles. A
 * custom title font from assets is applied when it loads.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.OnItemClickListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

public class TMMainTabAdapter extends RecyclerView.Adapter<TMMainTabAdapter.MainTabViewHolder> {
    private List<PCategory.Category> categoryList;
    private OnItemClickListener onItemClickListener;
    private boolean isHighLight;//是否是加亮显示
    private Typeface mTypeface;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public TMMainTabAdapter(Context context,List<PCategory.Category> categoryList, boolean isHighLight) {
        this.categoryList = categoryList;
        this.isHighLight = isHighLight;
        // If the asset is missing or cannot be read, mTypeface stays null and tabs keep the
        // layout's font.
        try {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
        }catch (Exception e){
            //字体加载失败时使用默认字体
        }

    }

    /**
     * Returns the same list the adapter reads, so changing an entry's isSelect here and then
     * notifying the adapter restyles that tab.
     */
    public List<PCategory.Category> getCategoryList() {
        return categoryList;
    }

    @NonNull
    @Override
    public MainTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_main_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainTabViewHolder holder, int position) {
        if (mTypeface!=null){
            holder.tab.setTypeface(mTypeface);
        }
        holder.tab.setText(categoryList.get(position).plateName);
        // With highlighting, the selected tab is theme-coloured at 18sp and the others grey at
        // 15sp; without it, every tab is 16sp and only the colour differs. Each branch sets size
        // and colour, so reused rows lose the previous tab's style.
        if (isHighLight){
            if (categoryList.get(position).isSelect){
                holder.tab.setTextColor(holder.themeColor);
                holder.tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            }else {
                holder.tab.setTextColor(holder.normalColor);
                holder.tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }
        }else {
            holder.tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            if (categoryList.get(position).isSelect){
                holder.tab.setTextColor(holder.themeColor);
            }else {
                holder.tab.setTextColor(holder.normalColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class MainTabViewHolder extends RecyclerView.ViewHolder {

        private TextView tab;
        private int themeColor,normalColor;
        public MainTabViewHolder(@NonNull View itemView) {
            super(itemView);
            tab = itemView.findViewById(R.id.tab);
            // The theme colour is read once per holder, so a theme change applies only to holders
            // created afterwards.
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            normalColor = Color.parseColor("#999999");

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null){
                    // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while the row has no
                    // adapter position, and that value is passed on unchanged.
                    onItemClickListener.OnItemListener(getAdapterPosition());
                }
            });
        }
    }

}
