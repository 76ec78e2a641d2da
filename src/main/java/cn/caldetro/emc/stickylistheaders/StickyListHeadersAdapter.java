package cn.caldetro.emc.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that also supplies section headers. Positions that report the same header id
 * share and reuse one header view.
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * 根据帧的postion(假定帧已经被inflate出来),将帧进行更新
     * -这个方法与getView(int, View, ViewGroup)很像
     * 
     * @param position 相对于所有帧的偏置量
     * @param convertView view的重用
     * @param parent ListView
     * @return View 帧的view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 获得和给出position对应的帧的id
     * -这个id的作用和getItemId相似
     * -这个id用来重用帧view。即: 如果一个 position 有和这个之前帧相同的id，那么这个帧会被重用
     * @param position
     * @return id of header at position
     */
    long getHeaderId(int position);

}
