/*
 * Tells RecyclerView's DiffUtil how two lists of chat messages differ, treating items with equal
 * chat ids as the same item. Both lists are used as given and must not change while the diff runs.
 */
package com.sysalor.drawshow.util;

import android.support.v7.util.DiffUtil;

import com.sysalor.drawshow.bean.ChatDetailBean;

import java.util.List;

public class PrivateMessageAdapterDiffUtil extends DiffUtil.Callback {
    private List<ChatDetailBean> newList;
    private List<ChatDetailBean> oldList;

    public PrivateMessageAdapterDiffUtil(List<ChatDetailBean> oldList, List<ChatDetailBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // equals is called on the old item's chat id, so that id must be non-null.
        return oldList.get(oldItemPosition).getChatId().equals(newList.get(newItemPosition).getChatId());

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatDetailBean newChatDetailBean = newList.get(newItemPosition);
        ChatDetailBean oldChatDetailBean = oldList.get(oldItemPosition);

        // Compares only chat ids, the same test as areItemsTheSame, so a matched pair is always
        // reported as unchanged.
        return oldChatDetailBean.getChatId().equals(newChatDetailBean.getChatId());
    }

}
