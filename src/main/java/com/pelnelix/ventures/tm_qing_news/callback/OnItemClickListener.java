/*
 * Callback given the adapter position of the clicked item.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

public interface OnItemClickListener {

    void OnItemListener(int position);
}
