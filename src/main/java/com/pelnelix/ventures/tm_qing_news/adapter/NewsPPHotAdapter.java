/*
 * RecyclerView adapter for the ranked hot news list. Each row shows a rank badge, the title, a
 * rounded cover from the first thumbnail URL, the time and an optional source, and a tap is handed
 * to an OnItemClickListener. setNewData swaps the backing list and redraws it. addData appends and
 * notifies only the inserted range plus the old last row, whose divider depends on position.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import java.util.List;

/**
 * 头条-热点列表适配器
 */
public class NewsPPHotAdapter extends RecyclerView.Adapter<NewsPPHotAdapter.CustomViewHolder> {
    /**
     * Held by reference, not copied, so addData also adds to the list the caller passed in.
     */
    private List<Information> dataList;
    private Context mContext;
    private OnItemClickListener mListener;

    public NewsPPHotAdapter(Context context,List<Information> data) {
        this.mContext = context;
        this.dataList = data;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.item_news_pp_hot,parent, false);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsPPHotAdapter.CustomViewHolder holder, int position) {
        final Information info = dataList.get(position);
        //分割线
        if (position == dataList.size() - 1){
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        //序号
        if (position == 0){
            holder.tvNum.setVisibility(View.INVISIBLE);
            holder.ivNum.setVisibility(View.VISIBLE);
            holder.ivNum.setImageResource(R.mipmap.ic_news_pp_hot_num1);
        } else if (position == 1){
            holder.tvNum.setVisibility(View.INVISIBLE);
            holder.ivNum.setVisibility(View.VISIBLE);
            holder.ivNum.setImageResource(R.mipmap.ic_news_pp_hot_num2);
        } else if (position == 2){
            holder.tvNum.setVisibility(View.INVISIBLE);
            holder.ivNum.setVisibility(View.VISIBLE);
            holder.ivNum.setImageResource(R.mipmap.ic_news_pp_hot_num3);
        } else {
            holder.ivNum.setVisibility(View.INVISIBLE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(String.valueOf(position+1));
        }
        holder.tvContent.setText(info.informationTitle);
        String sImg = "";
        // thumbnail may be a comma-separated list, and only the part before the first comma is
        // loaded, e.g. "a.jpg,b.jpg" gives "a.jpg". A null value or one without a comma is passed
        // through unchanged.
        if(!TextUtils.isEmpty(info.thumbnail) && info.thumbnail.contains(",")){
            sImg = info.thumbnail.substring(0,info.thumbnail.indexOf(","));
        }else{
            sImg =  info.thumbnail;
        }
        //封面
        Glide.with(mContext).load(sImg).apply(holder.options).into(holder.ivCover);
        holder.tvTime.setText(info.time);
        // A null or empty source hides the label; otherwise it is shown with the text.
        if (TextUtils.isEmpty(info.resource)){
            holder.tvComeFrom.setVisibility(View.GONE);
        } else {
            holder.tvComeFrom.setVisibility(View.VISIBLE);
            holder.tvComeFrom.setText(info.resource);
        }
        // A new listener is attached on every bind and captures this row's info; mListener itself
        // is read at click time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    mListener.onItemClick(info);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    //刷新数据
    public void setNewData(List<Information> data){
        dataList = data;
        notifyDataSetChanged();
    }

    //加载更多
    public void addData(List<Information> data){
        // pos is the old size, which is the index of the first new row; e.g. 10 rows plus 5 new
        // notifies inserts at 10 to 14 and a change at row 9.
        int pos = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(pos,data.size());
        // The row that was last shows its divider again.
        if (pos > 0) {
            notifyItemChanged(pos - 1);
        }
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivNum;
        private TextView tvNum;
        private TextView tvContent;
        private RatioImageView ivCover;
        private TextView tvTime;
        private TextView tvComeFrom;   //来源
        private TextView tvComment;   //评论数量
        private View viewLine;
        private ConstraintLayout rootView;
        private RequestOptions options;
        public CustomViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            ivNum = itemView.findViewById(R.id.ivNum);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvComeFrom = itemView.findViewById(R.id.tvComeFrom);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvComment = itemView.findViewById(R.id.tvComment);
            viewLine = itemView.findViewById(R.id.viewLine);
            rootView = itemView.findViewById(R.id.root);
            // Built once per holder, with corners rounded by 6 dp converted to pixels for this
            // device.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(),6.0F)));
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Information information);
    }
}
