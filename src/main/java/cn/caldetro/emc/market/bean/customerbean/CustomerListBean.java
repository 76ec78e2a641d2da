/*
 * Builds a fixed list of 30 CustomerClientEntity items with no input: the first 15 share one set
 * of constant field values and the last 15 another, with the loop index passed as the fifth
 * argument.
 */
package cn.caldetro.emc.market.bean.customerbean;

import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.CustomerEnity;

import java.util.ArrayList;
import java.util.List;

public class CustomerListBean {
    public List<CustomerEnity> getCustomerData() {
        List<CustomerEnity> arrayList = new ArrayList<CustomerEnity>(30);
        CustomerClientEntity customerEntity = null;
        // Index 0 to 14 takes the first branch with last argument 1; index 15 to 29 takes the
        // second with last argument 3.
        for (int i = 0; i < 30; i++) {
            if (i < 15) {
                customerEntity = new CustomerClientEntity("\ufffd\ufffd\u0163", "100 0000 0001",
                        "\ufffd\ufffd\ufffd\ufffd \ufffd\u03f7\ufffd", "\ufffd\ufffd\ufffd\ufffd", i, 1);
            } else {
                customerEntity = new CustomerClientEntity("\ufffd\ufffd\ufffd\ufffd", "100 0000 0002",
                        "\ufffd\ufffd\ufffd\ufffd \ufffd\u027d", "2014-08-12", i, 3);
            }
            arrayList.add(customerEntity);
        }
        return arrayList;
    }
}
