// Stand-in for the Huawei HMF tasks SDK (com.huawei.hmf.tasks), for the Robolectric host.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
