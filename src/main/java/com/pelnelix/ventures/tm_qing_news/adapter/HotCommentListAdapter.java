/*
 * RecyclerView adapter for hot comment rows, each showing the commenter's avatar, name, text, like
 * count and time, plus a nested list of child comments. Rows are filled by clear and setData,
 * which change only the list, so the caller must call a notify method afterwards. A tap on the
 * whole row opens the linked article, while the comment, share and like controls are forwarded to
 * an OnHotCommentListener if one is set. Every row's nested list shares one view pool owned by
 * this adapter.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotCommentListAdapter extends RecyclerView.Adapter<HotCommentListAdapter.ViewHolder> {

    /**
     * Backing list owned by the adapter; callers' items are copied in with addAll, and their lists
     * are not held.
     */
    private final List<HotComment> mDatas = new ArrayList<>();
    /**
     * One pool for all nested sub-comment lists, so child item views scrolled out in one row can
     * be reused by another row's list.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tm_qing_news_item_list_hot_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void clear() {
        mDatas.clear();
    }

    /**
     * Appends rather than replaces; to replace, call clear first. A null or empty list leaves the
     * data as it is.
     */
    public void setData(List<HotComment> datas) {
        if (datas != null && !datas.isEmpty()) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Matches by HotComment.equals and returns -1 when the comment is not in the list.
     */
    public int indexOf(HotComment comment) {
        return mDatas.indexOf(comment);
    }

    public interface OnHotCommentListener {
        void onClickComment(HotComment comment);
        void onClickShare(HotComment comment);
        void onClickLike(HotComment comment);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvOriginal;
        private final ImageView imvHead;
        private final TextView tvName;
        private final TextView tvContent;
        private final TextView tvLikeNum;
        private final TextView tvCreateTime;
        private final HotSubCommentAdapter adapter;
        private HotComment mItem;

        ViewHolder(View itemView) {
            super(itemView);
            final Context context = itemView.getContext();

            tvOriginal = itemView.findViewById(R.id.original);
            imvHead = itemView.findViewById(R.id.imv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            ImageView ivShare = itemView.findViewById(R.id.iv_share);
            ImageView ivComment = itemView.findViewById(R.id.iv_comment);
            tvLikeNum = itemView.findViewById(R.id.tv_like_num);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);

            RecyclerView rvSub = itemView.findViewById(R.id.sub_rv);

            // Reads mItem at click time, so the handler follows whatever comment the holder was
            // last bound to. Type 1 opens the H5 page and type 2 the picture page, both with
            // informationId narrowed to int; other types do nothing.
            itemView.setOnClickListener(v -> {
                if (mItem.type == 1) {
                    NavigateUtils.navigate2H5(context,
                            mItem.informationTitle,
                            null,
                            mItem.h5Url,
                            mItem.thumbnail, (int) mItem.informationId);
                } else if (mItem.type == 2) {
                    NavigateUtils.navigate2Pic(context,
                            (int) mItem.informationId,
                            1,
                            mItem.informationTitle);
                }
            });

            // The listener field is read on each click, so setting it after rows exist still takes
            // effect.
            ivComment.setOnClickListener(v -> {
                if (onHotCommentListener != null) {
                    onHotCommentListener.onClickComment(mItem);
                }
            });

            ivShare.setOnClickListener(v -> {
                if (onHotCommentListener != null) {
                    onHotCommentListener.onClickShare(mItem);
                }
            });

            tvLikeNum.setOnClickListener(v -> {
                if (onHotCommentListener != null) {
                    onHotCommentListener.onClickLike(mItem);
                }
            });

            // Each row gets its own sub-adapter, created once per holder and refilled in bind.
            adapter = new HotSubCommentAdapter();
            rvSub.setLayoutManager(new LinearLayoutManager(context));
            rvSub.setRecycledViewPool(recycledViewPool);
            rvSub.setAdapter(adapter);
        }

        private void bind(HotComment hotComment) {
            this.mItem = hotComment;
            // A null item returns before any view is set, so the views keep the previous row's
            // content.
            if (mItem == null) {
                return;
            }
            GlideApp.with(imvHead)
                    .load(mItem.headPic)
                    .placeholder(R.mipmap.tm_qing_news_default_head)
                    .transform(new CropCircleTransformation())
                    .into(imvHead);

            // The format string's placeholder receives informationTitle.
            tvOriginal.setText(String.format(Locale.CHINESE, itemView.getContext().getResources().getString(R.string.tm_qing_news_yuanwen_txt), mItem.informationTitle));
            tvName.setText(mItem.memberNickname);
            tvContent.setText(mItem.commentContent);
            tvLikeNum.setText(String.valueOf(mItem.likeCount));
            tvCreateTime.setText(mItem.createTime);

            Drawable leftDrawable;
            // A likeId above zero gives red text and the liked icon; zero or negative gives grey
            // text and the plain icon. Both branches set colour and icon, so a recycled view never
            // keeps the other state.
            if (mItem.likeId > 0L) {
                tvLikeNum.setTextColor(Color.parseColor("#d81e06"));
                leftDrawable = tvLikeNum.getContext().getDrawable(R.drawable.tm_qing_news_hot_liked);
            } else {
                tvLikeNum.setTextColor(Color.parseColor("#999999"));
                leftDrawable = tvLikeNum.getContext().getDrawable(R.drawable.tm_qing_news_hot_like);
            }
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

            // The child list is reset and the whole sub-list redrawn only when needUpdate reports
            // a change, so rebinding the same comment can skip refreshing its children.
            if (adapter.needUpdate(mItem.children)) {
                adapter.setDatas(mItem.children);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private OnHotCommentListener onHotCommentListener;

    public void setOnHotCommentListener(OnHotCommentListener onHotCommentListener) {
        this.onHotCommentListener = onHotCommentListener;
    }
}
