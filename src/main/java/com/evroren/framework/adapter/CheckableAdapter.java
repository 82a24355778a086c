/*
 * Adds single or multiple selection to BaseRecyclerAdapter through a list of check flags kept in
 * step with the items by position. appendItems adds one unchecked flag per new item before the
 * items themselves are appended. checkItem, uncheckItem and toggleItem go through applyCheck and
 * applyUncheck, which read the current checked positions and apply the rules of the choice mode.
 * Of the three, only toggleItem notifies the RecyclerView. Checked positions and checked items are
 * recomputed from the flags on each call.
 */
package com.evroren.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evroren.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持Checkable的调节器, 将检查功能抽象到此类
 */
public abstract class CheckableAdapter<T> extends BaseRecyclerAdapter<T> {

    protected static final String logTag = CheckableAdapter.class.getSimpleName();

    /**
     * 选择模式 单选
     */
    public static final int MODE_SINGLE = 0;

    /**
     * 选择模式 多选
     */
    public static final int MODE_MULTIPLE = 1;

    /**
     * 多选情况下的最大选中个数 (0: 不限)
     */
    private int maxChecked;

    /**
     * 选择模式 single,multiple
     */
    private int choiceMode = MODE_SINGLE;

    /**
     * Flag i belongs to item i, and only appendItems adds flags, so items must be added through
     * appendItems for isChecked to work on them.
     */
    protected List<Boolean> checkStates;

    public CheckableAdapter(Context context, RecyclerView recyclerView, int mode) {
        super(context, recyclerView);
        // A mode other than MODE_SINGLE or MODE_MULTIPLE makes checking and unchecking do nothing,
        // because both switches fall through to an empty default.
        this.choiceMode = mode;
        checkStates = new ArrayList<Boolean>();
    }

    @Override
    public void appendItems(List<T> items) {
        for (int i = 0; i < items.size(); i++) {
            // New flags start unchecked and are added before super.appendItems, so the flag list
            // and the item list grow together.
            checkStates.add(new Boolean(false));
        }
        Logger.log(logTag, "mChecks size is " + checkStates.size());
        super.appendItems(items);
    }

    public void checkItem(int pos) {
        // checkItem and uncheckItem change flags without notifying, so the caller must refresh the
        // list.
        applyCheck(pos);
    }

    public void uncheckItem(int pos) {
        applyUncheck(pos);
    }

    public void toggleItem(int position) {
        Logger.log(logTag, "position is " + position);
        // In single mode unchecking does nothing, so toggling the checked row leaves it checked;
        // the selection can only move to another row.
        if (checkStates.get(position)) {
            applyUncheck(position);
        } else {
            applyCheck(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Single mode moves the one check to this position, and re-checking the checked position
     * changes nothing. Multiple mode sets the flag only if it is not already set and fewer than
     * maxChecked items are checked.
     */
    private void applyCheck(int position) {
        List<Integer> checkPositions = getCheckedPositions();
        switch (choiceMode) {
            case MODE_SINGLE: {
                if (checkPositions.size() > 0) {
                    // The Integer is unboxed, so the comparison is by value. Example: with 2
                    // checked, checking 5 clears 2 and sets 5, while checking 2 changes nothing.
                    if (checkPositions.get(0) != position) {
                        checkStates.set(checkPositions.get(0), false);
                        checkStates.set(position, true);
                    }
                } else {
                    checkStates.set(position, true);
                }
            }
            break;
            case MODE_MULTIPLE: {
                boolean bexisted = false;
                for (int i = 0; i < checkPositions.size(); ++i) {
                    if (checkPositions.get(i) == position) {
                        Logger.log(logTag, "already checked");
                        bexisted = true;
                        break;
                    }
                }
                // A maxChecked of 0 or below means no limit. Example: with maxChecked 3 and
                // positions 1, 4 and 7 checked, a check of position 9 is ignored.
                if (!bexisted && (maxChecked <= 0 || checkPositions.size() < maxChecked)) {
                    checkStates.set(position, true);
                }
            }
            break;
            default: {
            }
        }
    }

    private void applyUncheck(int position) {
        List<Integer> checkPositions = getCheckedPositions();
        switch (choiceMode) {
            case MODE_SINGLE: {
            }
            break;
            case MODE_MULTIPLE: {
                boolean bexisted = false;
                for (int i = 0; i < checkPositions.size(); ++i) {
                    if (checkPositions.get(i) == position) {
                        Logger.log(logTag, "already checked");
                        bexisted = true;
                        break;
                    }
                }
                // Only a position that is already checked gets cleared.
                if (bexisted) {
                    checkStates.set(position, false);
                }
            }
            break;
            default: {
            }
        }
    }

    /**
     * checked items' position list
     *
     * @return position list
     */
    public List<Integer> getCheckedPositions() {
        // Builds a new list on each call, with positions in ascending order.
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < checkStates.size(); i++) {
            if (isChecked(i)) {
                positions.add(new Integer(i));
            }
        }
        return positions;
    }

    /**
     * 返回当前已经检查到的项列表
     */
    public List<T> getCheckedItems() {
        List<Integer> checkedPositions = getCheckedPositions();
        List<T> checkedItems = new ArrayList<T>();
        for (int i = 0; i < checkedPositions.size(); i++) {
            // Items come out in the same ascending order as their positions.
            checkedItems.add(getItem(checkedPositions.get(i)));
        }
        return checkedItems;
    }

    public int getMaxChecked() {
        return maxChecked;
    }

    /**
     * 设置可以选择的最大个数
     */
    public void setMaxChecked(int maxChecked) {
        // Lowering the limit does not uncheck positions above it; it only blocks new checks.
        this.maxChecked = maxChecked;
    }

    public boolean isChecked(int position) {
        return checkStates.get(position);
    }

}
