/*
 * Authorize reply for downloadCoupon. It stores the token, its ttl and the wall-clock time of
 * receipt on AdManager, then sends the coupon request with the arguments saved at construction.
 * Later isExpired checks in every request method compare against this time and ttl.
 */
package cn.com.cytatro.ads;

import java.util.Date;
import java.util.HashMap;

import app.proxy.ResultCallback;

class CouponAuthCallback implements ResultCallback {
    final AdManager adManager;
    private final int couponType;
    private final int couponId;
    private final String code;
    private final int adId;
    private final int couponCount;

    /**
     * Fields are filled by position, whatever the parameter names: first adId, then couponId,
     * couponCount, couponType and code. This is the order requestCoupon expects.
     */
    CouponAuthCallback(AdManager adManager, int bannerInfo, int adCount, int adId, int couponCount, String cacheSource) {
        this.adManager = adManager;
        this.adId = bannerInfo;
        this.couponId = adCount;
        this.couponCount = adId;
        this.couponType = couponCount;
        this.code = cacheSource;
    }

    @Override
    public void onResult(Object message) {
        HashMap hashMap = (HashMap) message;
        // A reply missing "token" or "ttl", or with a non-numeric ttl, throws before requestCoupon
        // runs, so no coupon request is sent.
        this.adManager.token = hashMap.get("token").toString();
        this.adManager.tokenTtl = Long.parseLong(hashMap.get("ttl").toString());
        this.adManager.tokenTime = new Date().getTime();
        this.adManager.requestCoupon(this.adId, this.couponId, this.couponCount, this.couponType, this.code);
    }
}
