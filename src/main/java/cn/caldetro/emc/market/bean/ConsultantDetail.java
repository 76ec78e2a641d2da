/*
 * Holds one consultant's profile, authorised projects and customer counts, and flattens them into
 * an ordered list of ConsultantDetailItem rows for a detail screen. Callers fill fields through
 * setters or addProjectEntity, then call parseConsultantDetail. That method reads the current
 * values and appends six profile rows, one section header and five count rows. Each row carries
 * mType so a list can choose a layout per row. The row list is only ever appended to, so a second
 * parse call adds the same twelve rows again.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultantDetail implements Serializable
{
    private String mConsultantId;
    private String mConsultantName;
    private String mSexTag;
    private String mSexCode;
    private String mMobile;
    private String mRegisterTime;
    private String mLastActiveTime;
    private boolean mIsValid;
    private String mValidTag;
    /**
     * Starts empty. setProjectEntityList swaps in the caller's list itself, so later
     * addProjectEntity or clearProjectEntityList calls also change that caller's list.
     */
    private ArrayList<ProjectEnitity> mProjectEntityList;
    private int mTodayTrackCustomerNum;
    private int mTotalCustomerNum;
    private int mIdentificationChipsNum;
    private int mOrderNum;
    private int mSignNum;
    /**
     * Filled only by parseConsultantDetail and handed out live by getConsultantDetailItemList.
     */
    private ArrayList<ConsultantDetailItem> mConsultantDetailItemList;

    public ConsultantDetail()
    {
        mConsultantId = "";
        mConsultantName = "";
        mMobile = "";
        mRegisterTime = "";
        mLastActiveTime = "";
        mIsValid = true;
        mValidTag = "";
        mProjectEntityList = new ArrayList<ProjectEnitity>();
        mTodayTrackCustomerNum = 0;
        mTotalCustomerNum = 0;
        mIdentificationChipsNum = 0;
        mOrderNum = 0;
        mSignNum = 0;
        mSexTag = "";
        mSexCode = "";
        mConsultantDetailItemList = new ArrayList<ConsultantDetailItem>();
    }
    
    public void setSexCode(String sexcode)
    {
        mSexCode = sexcode;
    }
    
    public String getSexCode()
    {
        return mSexCode;
    }
    
    /**
     * Empties whichever list is current, which after setProjectEntityList is the caller's own
     * list.
     */
    public void clearProjectEntityList()
    {
        mProjectEntityList.clear();
    }
    
    public void setProjectEntityList(ArrayList<ProjectEnitity> projectlist)
    {
        mProjectEntityList = projectlist;
    }
    
    /**
     * Returns the live list rather than a copy, so changes made by the caller affect this
     * instance's rows.
     */
    public ArrayList<ConsultantDetailItem> getConsultantDetailItemList()
    {
        return mConsultantDetailItemList;
    }
    
    public void setConsultantId(String consultantid)
    {
        mConsultantId = consultantid;
    }

    public String getConsultantId()
    {
        return mConsultantId;
    }

    public void setSexTag(String sextag)
    {
        mSexTag = sextag;
    }

    public String getSexTag()
    {
        return mSexTag;
    }

    public void setConsultantName(String consultantname)
    {
        mConsultantName = consultantname;
    }

    public String getConsultantName()
    {
        return mConsultantName;
    }

    public void setMobile(String mobile)
    {
        mMobile = mobile;
    }

    public String getMobile()
    {
        return mMobile;
    }

    public void setRegisterTime(String registertime)
    {
        mRegisterTime = registertime;
    }

    public String getRegisterTime()
    {
        return mRegisterTime;
    }

    public void setLastActiveTime(String lastactivetime)
    {
        mLastActiveTime = lastactivetime;
    }

    public String getLastActiveTime()
    {
        return mLastActiveTime;
    }

    public void setIsValid(boolean isvalid)
    {
        mIsValid = isvalid;
    }

    public boolean getIsValid()
    {
        return mIsValid;
    }

    public void setValidTag(String validtag)
    {
        mValidTag = validtag;
    }

    public String getValidTag()
    {
        return mValidTag;
    }

    public void addProjectEntity(ProjectEnitity entity)
    {
        mProjectEntityList.add(entity);
    }

    public ArrayList<ProjectEnitity> getProjectEntityList()
    {
        return mProjectEntityList;
    }

    public void setTodayTrackCustomerNum(int num)
    {
        mTodayTrackCustomerNum = num;
    }

    public int getTodayTrackCustomerNum()
    {
        return mTodayTrackCustomerNum;
    }

    public void setTotalCustomerNum(int num)
    {
        mTotalCustomerNum = num;
    }

    public int getTotalCustomerNum()
    {
        return mTotalCustomerNum;
    }

    /**
     * Writes mIdentificationChipsNum, which feeds the identification row built by
     * parseConsultantDetail.
     */
    public void setIdentificationChips(int num)
    {
        mIdentificationChipsNum = num;
    }

    public int getIdentificationChips()
    {
        return mIdentificationChipsNum;
    }

    public void setOrderNum(int ordernum)
    {
        mOrderNum = ordernum;
    }

    public int getOrderNum()
    {
        return mOrderNum;
    }

    public void setSignNum(int signnum)
    {
        mSignNum = signnum;
    }

    public int getSignNum()
    {
        return mSignNum;
    }
    
    /**
     * Joins project names with a full-width comma, with none after the last. An empty list gives
     * "".
     */
    public String getTotalProject()
    {
        String projectTotalString = "";
        for (int i = 0; i < mProjectEntityList.size(); i++)
        {
            // Every name except the last is followed by the separator. For example, projects "A"
            // and "B" give "A，" at i = 0 and then "A，B"; a single project "A" gives "A".
            if (i != (mProjectEntityList.size() - 1))
            {
                projectTotalString += mProjectEntityList.get(i).getProjectName() + "，";
            }
            else
            {
                projectTotalString += mProjectEntityList.get(i).getProjectName();
            }
        }
        return projectTotalString;
    }
    
    /**
     * A non-static inner class, so serializing an item also carries its enclosing ConsultantDetail
     * through the implicit outer reference.
     */
    public class ConsultantDetailItem implements Serializable
    {
        public String mConsultantTitle;
        public String mConsultantContent;
        public int mType;

        public ConsultantDetailItem()
        {
            mConsultantTitle = "";
            mConsultantContent = "";
            
            //0表示ConsultantInfo
            //1表示CustomerInfo
            //2表示CustomerTitle
            mType = 0;
        }

    }

    /**
     * Values are copied into row strings at call time, so setters and addProjectEntity must run
     * first; later changes do not reach rows already added.
     */
    public void parseConsultantDetail()
    {
        // 添加基本信息
        ConsultantDetailItem consultantName = new ConsultantDetailItem();
        consultantName.mConsultantTitle = "姓名";
        // Name and sex tag are combined as name(tag); for example, "N" and "T" give "N(T)", and an
        // empty tag gives "N()".
        consultantName.mConsultantContent = mConsultantName + "(" + mSexTag
                + ")";
        consultantName.mType = 0;
        mConsultantDetailItemList.add(consultantName);

        ConsultantDetailItem consultantMobile = new ConsultantDetailItem();
        consultantMobile.mConsultantTitle = "手机";
        consultantMobile.mConsultantContent = mMobile;
        consultantMobile.mType = 0;
        mConsultantDetailItemList.add(consultantMobile);

        ConsultantDetailItem consultantRegister = new ConsultantDetailItem();
        consultantRegister.mConsultantTitle = "注册时间";
        consultantRegister.mConsultantContent = mRegisterTime;
        consultantRegister.mType = 0;
        mConsultantDetailItemList.add(consultantRegister);

        ConsultantDetailItem consultantActive = new ConsultantDetailItem();
        consultantActive.mConsultantTitle = "最后活跃";
        consultantActive.mConsultantContent = mLastActiveTime;
        consultantActive.mType = 0;
        mConsultantDetailItemList.add(consultantActive);

        ConsultantDetailItem consultantValidTag = new ConsultantDetailItem();
        consultantValidTag.mConsultantTitle = "账号状态";
        consultantValidTag.mConsultantContent = mValidTag;
        consultantValidTag.mType = 0;
        mConsultantDetailItemList.add(consultantValidTag);

        ConsultantDetailItem consultantProject = new ConsultantDetailItem();
        consultantProject.mConsultantTitle = "授权项目";

        // Built from the project list as it stands now, using the joining rule of getTotalProject.
        consultantProject.mConsultantContent = getTotalProject();
        consultantProject.mType = 0;
        mConsultantDetailItemList.add(consultantProject);
        
        // ////////////////////分割线//////////////////////////////
        ConsultantDetailItem consultantCustomerTag = new ConsultantDetailItem();
        // The header row sets no content, so its mConsultantContent keeps the "" set by the item
        // constructor.
        consultantCustomerTag.mConsultantTitle = "客户";
        consultantCustomerTag.mType = 2;
        mConsultantDetailItemList.add(consultantCustomerTag);
        
        ConsultantDetailItem consultantTodayTrack = new ConsultantDetailItem();
        consultantTodayTrack.mConsultantTitle = "今日跟进";
        // Count rows are the number followed by a unit suffix; for example, mTodayTrackCustomerNum
        // = 4 gives "4组".
        consultantTodayTrack.mConsultantContent = mTodayTrackCustomerNum + "组";
        consultantTodayTrack.mType = 1;
        mConsultantDetailItemList.add(consultantTodayTrack);
        
        ConsultantDetailItem consultantTotalItem = new ConsultantDetailItem();
        consultantTotalItem.mConsultantTitle = "总客户";
        consultantTotalItem.mConsultantContent = mTotalCustomerNum + "组";
        consultantTotalItem.mType = 1;
        mConsultantDetailItemList.add(consultantTotalItem);
        
        ConsultantDetailItem consultantIdentificationChips = new ConsultantDetailItem();
        // Reads mIdentificationChipsNum, the field behind setIdentificationChips and
        // getIdentificationChips.
        consultantIdentificationChips.mConsultantTitle = "认筹";
        consultantIdentificationChips.mConsultantContent = mIdentificationChipsNum + "组";
        consultantIdentificationChips.mType = 1;
        mConsultantDetailItemList.add(consultantIdentificationChips);
        
        ConsultantDetailItem consultantOrder = new ConsultantDetailItem();
        consultantOrder.mConsultantTitle = "定购";
        consultantOrder.mConsultantContent = mOrderNum + "组";
        consultantOrder.mType = 1;
        mConsultantDetailItemList.add(consultantOrder);
        
        // Closes the list as the fifth type-1 row, so every count row comes after the single
        // type-2 header.
        ConsultantDetailItem consultantSign = new ConsultantDetailItem();
        consultantSign.mConsultantTitle = "签约";
        consultantSign.mConsultantContent = mSignNum + "组";
        consultantSign.mType = 1;
        mConsultantDetailItemList.add(consultantSign);
    }

}
