/*
 * RecyclerView adapter for a scrolling headline strip: each row shows a themed icon and a marquee
 * view with one Information title, and tapping a row navigates to that item. The marquee is
 * stopped before each rebind and restarted afterwards. It is also stopped when the row leaves the
 * window and restarted when it returns, so scrolling follows attachment.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.TmMarqueeView;

import java.util.ArrayList;
import java.util.List;

public class MarqueeViewAdapter2 extends RecyclerView.Adapter<MarqueeViewAdapter2.MarqueeViewHolder> {

    private List<Information> informationList=new ArrayList<>();
    private String headIcon;

    public MarqueeViewAdapter2(String headIcon) {
        this.headIcon=headIcon;
    }

    @NonNull
    @Override
    public MarqueeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_tm_qing_news_marquee_layout2, parent, false);
        return new MarqueeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarqueeViewHolder holder, int position) {
        Information information = informationList.get(position);
        holder.information = information;
        // Stopping first keeps a recycled marquee from scrolling the previous title while the new
        // text is set and init runs with the WindowManager; startScroll comes only after init.
        holder.marqueeView.stopScroll();
        holder.marqueeView.setText(information.informationTitle);
        WindowManager manager = (WindowManager) holder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        holder.marqueeView.init(manager);
        holder.marqueeView.startScroll();
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MarqueeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pairs with the restart in onViewAttachedToWindow, so detached rows do not keep
        // scrolling.
        holder.marqueeView.stopScroll();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MarqueeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A row back from the view cache is not bound again, so scrolling restarts here.
        holder.marqueeView.startScroll();
    }

    class MarqueeViewHolder extends RecyclerView.ViewHolder{
        private ImageView viewIcon;
        private TmMarqueeView marqueeView;
        /**
         * Set in each bind and read by the click handler, so a tap navigates to the item currently
         * shown.
         */
        private Information information;

        public MarqueeViewHolder(@NonNull View itemView) {
            super(itemView);
            viewIcon = itemView.findViewById(R.id.view_icon);
            marqueeView = itemView.findViewById(R.id.marqueeView);
            //首页滚动条空格
            CommonUtils.setTextSpacing(marqueeView);
            //图标背景使用主题色
            GradientDrawable viewIconDrawable = (GradientDrawable) viewIcon.getBackground();
            // The cast needs view_icon's background to be a GradientDrawable, or construction
            // throws ClassCastException; its fill is set to the server theme colour.
            viewIconDrawable.setColor(ServerConfig.getThemeColor(itemView.getContext()));
            viewIcon.setBackground(viewIconDrawable);
            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), information);
            });
        }
    }

    /**
     * Replaces the whole list with a copy of the given items and redraws every row; a null list
     * throws at addAll.
     */
    public void addList(List<Information> informationList){
        this.informationList.clear();
        this.informationList.addAll(informationList);
        notifyDataSetChanged();
    }
}
