/*
 * Shows the replies under a hot comment as plain text rows. The owner checks needUpdate with fresh
 * replies and, if it returns true, calls setDatas; setDatas only swaps the list and does not
 * notify the RecyclerView, so the caller must do that.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import java.util.ArrayList;
import java.util.List;

/** The replies under a hot comment, one line each: name and text. */
public class HotSubCommentAdapter extends RecyclerView.Adapter<HotSubCommentAdapter.ViewHolder> {

    private List<HotComment> datas = new ArrayList<>();

    /** Whether the given replies differ from the ones shown. */
    public boolean needUpdate(List<HotComment> replies) {
        // A null list counts as empty. HotComment does not override equals, so List.equals
        // compares the objects by identity, and a freshly parsed list of the same replies still
        // counts as different.
        return !datas.equals(replies == null ? new ArrayList<>() : replies);
    }

    public void setDatas(List<HotComment> replies) {
        // Keeps the caller's list itself rather than a copy.
        datas = replies == null ? new ArrayList<>() : replies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row text is nickname, a full-width colon, then content. A null field shows as "null"
        // through string concatenation.
        HotComment reply = datas.get(position);
        ((TextView) holder.itemView).setText(reply.memberNickname + "：" + reply.commentContent);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
