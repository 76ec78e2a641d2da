/*
 * Activity that only inflates the customer_detail layout when created.
 */
package cn.caldetro.emc.market.view;

import android.os.Bundle;

public class CustomerDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detail);
	}
}
