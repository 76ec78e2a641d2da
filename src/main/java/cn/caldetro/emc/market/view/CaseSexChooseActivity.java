/*
 * A screen for choosing one of three sex values and returning the choice to the screen that opened
 * it. onCreate inflates the layout, then initViewComponents looks up the views, takes the starting
 * value from the "sex" intent extra (0 if absent) and calls resetSexValue to show the matching
 * check icon. Each tap on a row in onClick changes mSexCode and redraws the icons. Tapping the
 * right title text returns the value under "sex", while the close icon finishes without calling
 * setResult.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 性别选择页面
 */
public class CaseSexChooseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Result code passed to setResult instead of RESULT_OK, so the calling screen has to compare
	 * against this value to read the "sex" extra.
	 */
	public static final int RETURN_SELECT_SEX_CODE = 0x00000100; 
	// 未知区域
	private RelativeLayout mUnknownSexLayout = null;
	// 男区域
	private RelativeLayout mManSexLayout = null;
	// 女区域
	private RelativeLayout mWomanSexLayout = null;

	// 未知选中图标
	private ImageView mUnknownSexIcon = null;
	// 男选中图标
	private ImageView mManSexIcon = null;
	// 女选中图标
	private ImageView mWomanSexIcon = null;
	// 标题文本
	private TextView mTitleTextView = null;
	// 头部右边
	private TextView mRightTitleTextView = null;
	
	// 关闭button
	private ImageView mFinishImageView = null;
	
	// 当前已选择的性别值
	private int mSexCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.case_select_sex);
		
		// Must come after setContentView, because every findViewById call in initViewComponents
		// needs the inflated layout.
		initViewComponents();
	}

	/**
	 * 初始化界面控件
	 * 
	 */
	public void initViewComponents() {
		mFinishImageView = (ImageView) findViewById(R.id.head_right);
		mFinishImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mTitleTextView = (TextView) findViewById(R.id.titleTxt);
		mRightTitleTextView = (TextView) findViewById(R.id.title_right);
		mTitleTextView.setText("性别选择");
		mRightTitleTextView.setText("确定");
		mRightTitleTextView.setOnClickListener(this);

		//空性别
		mUnknownSexLayout = (RelativeLayout) findViewById(R.id.unknown_layout);
		// 男性别
		mManSexLayout = (RelativeLayout) findViewById(R.id.man_layout);
		mWomanSexLayout = (RelativeLayout) findViewById(R.id.woman_layout);

		mUnknownSexLayout.setOnClickListener(this);
		mManSexLayout.setOnClickListener(this);
		mWomanSexLayout.setOnClickListener(this);
		
		mUnknownSexIcon = (ImageView) findViewById(R.id.unknown_select);
		mManSexIcon = (ImageView) findViewById(R.id.man_select);
		mWomanSexIcon = (ImageView) findViewById(R.id.woman_select);

		// 赋值
		mSexCode = getIntent().getIntExtra("sex", 0);
		// 重置性别值
		resetSexValue();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right:
			Intent goBackEditIntent = new Intent();
			goBackEditIntent.putExtra("sex", mSexCode);
			setResult(RETURN_SELECT_SEX_CODE, goBackEditIntent);
			finish();
			break;
		case R.id.unknown_layout:
			mSexCode = 0;
			break; 
		case R.id.man_layout:
			// Man is 2 and woman is 1; resetSexValue uses the same mapping, so both switches must
			// change together.
			mSexCode = 2;
			break;
		case R.id.woman_layout:
			mSexCode = 1;
			break; 
		default:
			break;
		}
		// Runs after every click, including confirm and unknown ids, so the icons always match
		// mSexCode.
		resetSexValue();
	}

	/**
	 * 重置性别
	 */
	public void resetSexValue() {
		// Values outside 0–2, such as an incoming extra of 5, match no case and leave all three
		// icons as the layout set them.
		switch (mSexCode) {
		case 0:
			mUnknownSexIcon.setVisibility(View.VISIBLE);
			mManSexIcon.setVisibility(View.INVISIBLE);
			mWomanSexIcon.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mUnknownSexIcon.setVisibility(View.INVISIBLE);
			mManSexIcon.setVisibility(View.INVISIBLE);
			mWomanSexIcon.setVisibility(View.VISIBLE);
			break;
		case 2:
			mUnknownSexIcon.setVisibility(View.INVISIBLE);
			mManSexIcon.setVisibility(View.VISIBLE);
			mWomanSexIcon.setVisibility(View.INVISIBLE);
			break; 
		default:
			break;
		}
	}
}
