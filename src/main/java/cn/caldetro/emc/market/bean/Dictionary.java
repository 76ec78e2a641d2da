/*
 * Serializable name and id pair with a type code and a checked flag, used as one selectable entry.
 * The id is kept as a string.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

public class Dictionary implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * False until setCheck is called, because neither constructor sets it.
     */
    private boolean mIsCheck;
    private String mDesignation;//名称设置
    private String mIdNum;//ID号
    private int mDictionaryType;//类型
    /**
     * Sets name, id and type, while the checked flag starts false.
     */
    public Dictionary(String pDesgination, String pIdNum,int pDictionaryType) {
        mDesignation=pDesgination;
        mIdNum=pIdNum;
        mDictionaryType=pDictionaryType;
    }
    /**
     * This constructor leaves the type at 0 and the checked flag false, which are the int and
     * boolean defaults.
     */
    public Dictionary(String pDesgination, String pIdNum) {
        mDesignation=pDesgination;
        mIdNum=pIdNum;
    }
    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean isCheck) {
        mIsCheck = isCheck;
    }

    public String getDesignation() {
        return mDesignation;
    }

    public void setDesignation(String desgination) {
        mDesignation= desgination;
    }

    public String getIdNum() {
        return mIdNum;
    }

    public void setIdNum(String idNum) {
        mIdNum = idNum;
    }
    public int getDictionaryType() {
        return mDictionaryType;
    }

    public void setDictionaryType(int dictionaryType) {
        mDictionaryType = dictionaryType;
    }
}
