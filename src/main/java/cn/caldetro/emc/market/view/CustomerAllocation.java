/*
 * An activity that only shows the customer_allocation layout; it wires no views and loads no data.
 */
package cn.caldetro.emc.market.view;

import android.os.Bundle;

public class CustomerAllocation extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.customer_allocation);
		
	}
}
