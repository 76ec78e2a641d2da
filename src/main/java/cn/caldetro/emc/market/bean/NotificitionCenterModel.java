/*
 * Serializable record of one push notification: content, pushing user id, push time, notification
 * id, read state and a raw params string. The full constructor also parses params as JSON to pull
 * out the optional targetType and pushType integers. Each stays -1 when its key is missing or the
 * JSON cannot be parsed. The no-argument constructor sets nothing. Every field can be changed
 * later through its setter, and toString lists them all.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心Model
 *
 */
public class NotificitionCenterModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mContent;// 描述
    private String mPageflag;// 是否头部
    private int mUid;// 推送用户
    private String mPushTime;// 推送时间
    private int mNotificationId;// 推送Id
    private String mParams;// 扩展字段
    private int mIsRead;// 是否已读
    /**
     * -1 means no pushType was found in params.
     */
    private int mPushType = -1; //消息类型
    private int mTargetType = -1; //目标类型
    public NotificitionCenterModel(String pushTime, String content, int uid,
                                   int notificationId, String params, int isRead) {
        super();
        this.mPushTime = pushTime;
        this.mContent = content;
        this.mUid = uid;
        this.mNotificationId = notificationId;
        this.mParams = params;
        this.mIsRead = isRead;
        // params must not be null here, because equals is called on it. An empty string skips
        // parsing and keeps both types at -1.
        if(!params.equals("")){
            try {
                JSONObject paramsJson = new JSONObject(params);
                // Each key is read only when present, so params of {"pushType":2} set mPushType to
                // 2 and leave mTargetType at -1.
                if(paramsJson.has("targetType")){
                    mTargetType = paramsJson.getInt("targetType");
                }
                if(paramsJson.has("pushType")){
                    mPushType = paramsJson.getInt("pushType");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public NotificitionCenterModel() {
        super();
    }

    public String getPageflag() {
        return mPageflag;
    }

    public int getPushType() {
        return mPushType;
    }

    public void setPushType(int pushType) {
        this.mPushType = pushType;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public void setTargetType(int targetType) {
        this.mTargetType = targetType;
    }

    public void setPageflag(String pageflag) {
        this.mPageflag = pageflag;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public String getPushTime() {
        return mPushTime;
    }

    public void setPushTime(String pushTime) {
        this.mPushTime = pushTime;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(int notificationId) {
        this.mNotificationId = notificationId;
    }

    public String getParams() {
        return mParams;
    }

    public void setParams(String params) {
        this.mParams = params;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public void setIsRead(int isRead) {
        this.mIsRead = isRead;
    }

    @Override
    public String toString() {
        return "NotificitionCenterModel [content=" + mContent + ", pageflag="
                + mPageflag + ", uid=" + mUid + ", pushTime=" + mPushTime
                + ", notificationId=" + mNotificationId + ", params=" + mParams
                + ", isRead=" + mIsRead + ", pushType=" + mPushType
                + ", targetType=" + mTargetType + "]";
    }


}
