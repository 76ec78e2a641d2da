/*
 * Turns a list of Communication records into rows of a list with sticky headers: each row shows
 * the contact name, time, remark, channel icon and call duration, and each header shows the date
 * of a group of records. getView and getHeaderView both read the same backing list by position,
 * and getHeaderId uses each record's group id to decide which rows share a header. Views are
 * recycled, with a HoldView kept in each view's tag. The cloud-phone flag is read at bind time and
 * chooses, per row, between a playback frame whose clicks go to the IProgressSpeed listener and
 * the consultant name.
 */
package cn.caldetro.emc.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.Communication;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.widget.RoundProgressBar;
import cn.caldetro.emc.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 客户沟通记录adapter
 *
 */
public class AllCustomerCommunicationAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Read on every bind in getView: true shows the playback frame, false shows the consultant
     * name instead. Rows already on screen change only when they are bound again.
     */
    public boolean mIsCloudePhone = false; // 是否是云电话
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    private List<Communication> mCallSMSList;
    private CommunicationOnclickImg mCommunicationOnclickImg = null;
    /**
     * Header background colour as a string for Color.parseColor. It is applied only when a header
     * view is first inflated.
     */
    private String mBgColor = "#2da8e1";

    /**
     * 构造函数来初始化上下文和List
     *
     * @param thisActivity
     * @param callSMSList  沟通记录List
     */
    public AllCustomerCommunicationAdapter(Activity thisActivity, List<Communication> callSMSList) {
        // The list is kept by reference, not copied, so every count and row lookup reads the
        // caller's current list; changes to it show on screen after notifyDataSetChanged.
        mContext = thisActivity;
        mCallSMSList = callSMSList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnClickImg(CommunicationOnclickImg listener) {
        mCommunicationOnclickImg = listener;
    }

    /**
     * 获取View个数
     */
    @Override
    public int getCount() {
        return mCallSMSList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCallSMSList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a record's id changes when records before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final HoldView holdView;
        // A null view means no recycled row is available; the row is inflated once and its child
        // views are stored in a HoldView tag, so later binds skip findViewById.
        if (view == null) {
            holdView = new HoldView();
            view = mLayoutInflater.inflate(R.layout.customer_communication_item, null);
            holdView.mNameTV = (TextView) view.findViewById(R.id.name);
            holdView.mTypeTV = (TextView) view.findViewById(R.id.type);
            holdView.mTimeTV = (TextView) view.findViewById(R.id.time);
            holdView.mDurtimeTV = (TextView) view.findViewById(R.id.durtime);
            holdView.mMsgTV = (TextView) view.findViewById(R.id.msg);
            holdView.mChannelImg = (ImageView) view.findViewById(R.id.channel_img);
            holdView.mHead = (LinearLayout) view.findViewById(R.id.head);
            holdView.mHide = view.findViewById(R.id.hide);
            holdView.mMusicFrame = (FrameLayout) view.findViewById(R.id.img_music_fram);
            holdView.mMusicImg = (ImageView) view.findViewById(R.id.img_music);
            holdView.mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
            holdView.mOtherconsultan = (TextView) view.findViewById(R.id.othercons);
            holdView.viewBottom = view.findViewById(R.id.view_bottom);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        // Most settings below set both outcomes of each choice (visible or gone, start or stop)
        // because a recycled view still carries the state of the row it showed before.
        final Communication item = mCallSMSList.get(position);

        holdView.mRoundProgressBar.setProgress(item.getProgress());
        String name = item.getName();
        // A null or empty name becomes the anonymous label before the length checks, so name is
        // never null below.
        if ("".equals(name) || name == null) {
            name = "匿名";
        }
        // Names made only of Latin letters may show up to 8 characters. Any other name is cut to
        // 4.
        if (!name.matches("[a-zA-Z]+")) {
            // Example: a four-character name such as "ABC1" fails the letters-only test and has
            // length 4, so substring(0, 4) keeps all of it; a five-character name loses its last
            // character.
            if (name.length() > 3) {
                holdView.mNameTV.setText(name.substring(0, 4));
            } else {
                holdView.mNameTV.setText(name);
            }
        } else {
            // Example: "Alexandra" has 9 letters and shows as "Alexandr".
            if (name.length() > 8) {
                holdView.mNameTV.setText(name.substring(0, 8));
            } else {
                holdView.mNameTV.setText(name);
            }
        }
        holdView.mTimeTV.setText("/" + item.getTime());

        String msg = item.getRemark();
        // A null or empty remark hides the message text and shows the mHide view in its place, so
        // exactly one of the two is visible.
        if (msg != null && !"".equals(msg)) {
            holdView.mHide.setVisibility(View.GONE);
            holdView.mMsgTV.setVisibility(View.VISIBLE);
            holdView.mMsgTV.setText(msg);
        } else {
            holdView.mMsgTV.setVisibility(View.GONE);
            holdView.mHide.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind because it captures this call's position and
        // holder; otherwise a recycled view would report the row it showed first. A click passes
        // the row's progress bar and position to the IProgressSpeed listener when one is set.
        holdView.mMusicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("adapter", holdView.mRoundProgressBar.getProgress() + "");
                if (mIProgressSpeed != null) {
                    mIProgressSpeed.onGetProgress(holdView.mRoundProgressBar, position);
                }
            }
        });
        if (mIsCloudePhone) {
            holdView.mMusicFrame.setVisibility(View.VISIBLE);
            holdView.mOtherconsultan.setVisibility(View.GONE);
        } else {
            holdView.mMusicFrame.setVisibility(View.GONE);
            holdView.mOtherconsultan.setVisibility(View.VISIBLE);
            holdView.mOtherconsultan.setText(item.getConsultantName());
        }
        // The selected record shows the start image with no padding; any other record shows the
        // stop image with 2 pixels of left padding.
        if (item.isIsCurrentItemSelect()) {
            holdView.mMusicImg.setImageResource(R.drawable.start);
            holdView.mMusicImg.setPadding(0, 0, 0, 0);
        } else {
            holdView.mMusicImg.setImageResource(R.drawable.stop);
            holdView.mMusicImg.setPadding(2, 0, 0, 0);
        }

        // Type codes: "1" (incoming) and "2" (outgoing) show a duration only when it is present
        // and not "0"; otherwise the duration view is made invisible but keeps its space. "3" and
        // "4" never show a duration, and "5" and "6" always pass theirs to SysUtils.formatetime. A
        // type matching none of these leaves the type text, icon and duration as the recycled view
        // last had them.
        if (item.getType().equals("1")) {// 呼入
            if (item.getCallDuration() != null && !item.getCallDuration().equals("0")) {
                holdView.mTypeTV.setText("呼入");
                String time = SysUtils.formatetime(item.getCallDuration());
                holdView.mDurtimeTV.setVisibility(View.VISIBLE);
                holdView.mDurtimeTV.setText("/" + time + "秒");
            } else {
                holdView.mTypeTV.setText("呼入");
                holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            }
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.call_in));
        } else if (item.getType().equals("2")) {// 呼出
            if (item.getCallDuration() != null && !(item.getCallDuration().equals("0"))) {
                holdView.mTypeTV.setText("呼出");
                String time = item.getCallDuration();
                holdView.mDurtimeTV.setVisibility(View.VISIBLE);
                holdView.mDurtimeTV.setText("/" + SysUtils.formatetime(time) + "秒");
            } else {
                holdView.mTypeTV.setText("呼出");
                holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            }
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.call_out));
        } else if (item.getType().equals("3")) {// 短信
            holdView.mTypeTV.setText("短信");
            holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.note));
        } else if (item.getType().equals("4")) {// 到访
            holdView.mTypeTV.setText("到访");
            holdView.mDurtimeTV.setVisibility(View.INVISIBLE);
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.visit));
        } else if (item.getType().equals("5")) {//400电话
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.call_four));
            holdView.mTypeTV.setText("400电话");
            String time = SysUtils.formatetime(item.getCallDuration());
            holdView.mDurtimeTV.setVisibility(View.VISIBLE);
            holdView.mDurtimeTV.setText("/" + time + "秒");
        } else if (item.getType().equals("6")) {//云电话
            holdView.mChannelImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.call_cloud));
            holdView.mTypeTV.setText("云电话");
            String time = SysUtils.formatetime(item.getCallDuration());
            holdView.mDurtimeTV.setVisibility(View.VISIBLE);
            holdView.mDurtimeTV.setText("/" + time + "秒");
        }
        // Only the last row shows the bottom view; with 10 records, only position 9 shows it.
        if (position == mCallSMSList.size() - 1) {
            holdView.viewBottom.setVisibility(View.VISIBLE);
        } else {
            holdView.viewBottom.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Set through setOnGetProgress and may stay null, which the click handler in getView checks
     * before calling it.
     */
    private IProgressSpeed mIProgressSpeed;

    public boolean isIsCloudePhone() {
        return mIsCloudePhone;
    }

    public void setIsCloudePhone(boolean mIsCloudePhone) {
        this.mIsCloudePhone = mIsCloudePhone;
    }

    /**
     * Called when a row's playback frame is clicked, with that row's progress bar and its position
     * in the list.
     */
    public interface IProgressSpeed {
        void onGetProgress(RoundProgressBar roundProgressBar, int position);
    }

    public void setOnGetProgress(IProgressSpeed listener) {
        mIProgressSpeed = listener;
    }

    public String getBgColor() {
        return mBgColor;
    }

    /**
     * Reaches only header views inflated after this call, since a recycled header keeps the colour
     * it was given when it was inflated.
     */
    public void setBgColor(String mBgColor) {
        this.mBgColor = mBgColor;
    }

    /**
     * Holder shared by row and header views: getView fills the row fields, while getHeaderView
     * fills keyTxt, viewTop, viewBottom and mNumber. Each view keeps its own instance in its tag.
     */
    public class HoldView {
        public TextView mNameTV, mTypeTV, mTimeTV, mDurtimeTV, mMsgTV, keyTxt, mOtherconsultan;
        public LinearLayout mHead;
        public View viewTop, viewBottom, view_bottom;
        public View mHide;
        public ImageView mChannelImg, mMusicImg;
        public TextView mNumber;
        public RoundProgressBar mRoundProgressBar;
        public FrameLayout mMusicFrame;
    }


    public interface CommunicationOnclickImg {
        void onClickImg(View view, int position);
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HoldView viewholder;
        // Inflating the header and setting its colour happen only for a new header view; a
        // recycled header keeps its earlier colour.
        if (view == null) {
            viewholder = new HoldView();
            view = mLayoutInflater.inflate(R.layout.customer_detail_head, null);
            view.setBackgroundColor(Color.parseColor(mBgColor));
            viewholder.keyTxt = (TextView) view.findViewById(R.id.customer_date_txt);
            viewholder.viewTop = view.findViewById(R.id.view_top);
            viewholder.viewBottom = view.findViewById(R.id.view_bottom);

            viewholder.mNumber = (TextView) view.findViewById(R.id.customer_number);

            view.setTag(viewholder);
        } else {
            viewholder = (HoldView) view.getTag();
        }
        Communication detail = mCallSMSList.get(position);
        // Records in group 0 get a header without the top view, while every other group shows it.
        if(detail.getGroupId()==0){
            viewholder.viewTop.setVisibility(View.GONE);
        }else{
            viewholder.viewTop.setVisibility(View.VISIBLE);
        }
        viewholder.keyTxt.setVisibility(View.VISIBLE);
        // Every header shows the date text and hides the number view, whatever a recycled header
        // showed before.
        viewholder.mNumber.setVisibility(View.GONE);
        viewholder.keyTxt.setText(detail.getDate());
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The group id serves as the header id, so adjacent records with equal ids sit under one
        // header, whose date getHeaderView takes from the record at the given position.
        return mCallSMSList.get(position).getGroupId();
    }



}
