// Stand-in for the Huawei HMF tasks SDK (com.huawei.hmf.tasks), for the Robolectric host.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
