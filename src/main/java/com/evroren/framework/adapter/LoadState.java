/*
 * A plain holder for one int load state, read and written through accessors.
 */
package com.evroren.framework.adapter;

/**
 * 列表加载状态: 7 加载中, 1 空闲, 2 没有更多, 3 出错/无数据, 4 只有数据（无底部）; 0 和 5 显示底部。
 */
public class LoadState {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
