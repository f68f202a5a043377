package cn.com.cytatro.ads;

import android.os.Handler;
import android.os.Message;

import cn.com.cytatro.ad.AdBanner;
import cn.com.cytatro.ad.AdBannerView;
import cn.com.cytatro.ad.AdPopupView;
import cn.com.cytatro.ad.BannerAdView;
import cn.com.cytatro.ad.BannerAdView2;
import cn.com.cytatro.ad.BannerAdViewReversed;
import cn.com.cytatro.ad.BannerView;
import cn.com.cytatro.ad.CytaTroWebDialog;
import cn.com.cytatro.ad.WebAdDialog;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.HashMap;

/**
 * For AdClient, message 1 shows an AdMessage as a floating banner or popup; message 2 places an
 * AdRequest into the caller's layout. For AdManager, messages 3 (pop) and 5 (pause) show an
 * AdRequestMessage as a popup or web page, message 4 shows an AdInfoHolder as a banner.
 */
final class MessageHandler extends Handler {
    final AdClient client;
    final AdManager manager;

    MessageHandler(AdClient client) {
        super();
        this.client = client;
        this.manager = null;
    }

    MessageHandler(AdManager manager) {
        super();
        this.client = null;
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            AdMessage message = (AdMessage) msg.obj;
            // rankid 1 means banner and anything else a web dialog; rankid and zoneLevel must
            // parse as ints, or parseInt throws on the handler thread.
            if (Integer.parseInt(message.adData.get("rankid").toString()) == 1) {
                // Only one floating banner is kept; the old one is closed before its replacement
                // is shown.
                if (client.bannerView != null) {
                    client.bannerView.hide();
                    client.bannerView = null;
                }
                client.bannerView = new AdBanner(client.context,
                        Integer.parseInt(message.adData.get("zoneLevel").toString()),
                        message.adData, message.adInfoListener, client.showProgress);
                client.bannerView.show();
            } else {
                // Closing the previous popup first keeps at most one dialog open.
                if (client.popupView != null) {
                    client.popupView.dismiss();
                    client.popupView = null;
                }
                client.popupView = new WebAdDialog(client.context, message.adData, message.adInfoListener);
                client.popupView.show();
            }
        } else if (msg.what == 2) {
            AdRequest request = (AdRequest) msg.obj;
            if (Integer.parseInt(request.adData.get("rankid").toString()) == 1) {
                // These layout banners are not kept in the client, so release() doesn't close
                // them; an unmatched position creates no view.
                if (request.bannerPosition.equals("up")) {
                    new BannerAdViewReversed(client.context,
                            Integer.parseInt(request.adData.get("zoneLevel").toString()),
                            request.adData, request.bannerLayout, request.adInfoListener,
                            client.showProgress, client.showClose);
                } else if (request.bannerPosition.equals("down")) {
                    new BannerAdView2(client.context,
                            Integer.parseInt(request.adData.get("zoneLevel").toString()),
                            request.adData, request.bannerLayout, request.adInfoListener,
                            client.showProgress, client.showClose);
                } else if (request.bannerPosition.equals("null")) {
                    new BannerAdView(client.context,
                            Integer.parseInt(request.adData.get("zoneLevel").toString()),
                            request.adData, request.bannerLayout, request.adInfoListener,
                            client.showProgress, client.showClose);
                }
            } else {
                // Closing the previous popup first keeps at most one dialog open.
                if (client.popupView != null) {
                    client.popupView.dismiss();
                    client.popupView = null;
                }
                client.popupView = new WebAdDialog(client.context, request.adData, request.adInfoListener);
                client.popupView.show();
            }
        } else if (msg.what == 3 || msg.what == 5) {
            AdRequestMessage request = (AdRequestMessage) msg.obj;
            int zoneLevel = zoneLevel(request.params, request.listener);
            if (zoneLevel < 0) {
                return;
            }
            // rankid 1 is an image popup, anything else a web page; a view whose data failed is
            // not shown. Pop ads close themselves after 7 s, pause ads stay until closed.
            if ("1".equals(String.valueOf(request.params.get("rankid")))) {
                AdPopupView popup = new AdPopupView(request.context, zoneLevel, msg.what == 3 ? 7 : 0,
                        request.params, request.zoneKey, request.listener);
                if (!popup.hasError) {
                    popup.show();
                }
            } else {
                CytaTroWebDialog dialog = new CytaTroWebDialog(request.context, request.params, request.listener);
                if (!dialog.initFailed) {
                    dialog.show();
                }
            }
        } else if (msg.what == 4) {
            AdInfoHolder holder = (AdInfoHolder) msg.obj;
            int zoneLevel = zoneLevel(holder.adData, holder.listener);
            if (zoneLevel < 0) {
                return;
            }
            // With a layout the banner is built into it, without one it is attached to the activity.
            if (holder.layout != null) {
                new BannerView(holder.context, zoneLevel, holder.adData, holder.layout, holder.listener, true, true);
            } else {
                AdBannerView banner = new AdBannerView(holder.context, zoneLevel, holder.adData,
                        holder.listener, true, holder.adPosition);
                if (!banner.hasError) {
                    banner.attachToActivity();
                }
            }
        }
    }

    /**
     * The ad's zoneLevel, which AdManager's views report their shows and clicks with; ad data
     * without a numeric one is unusable, as it is for the views: onError(2) and -1.
     */
    private static int zoneLevel(HashMap adData, ADInfoInterface listener) {
        try {
            return Integer.parseInt(adData.get("zoneLevel").toString());
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(2);
            }
            return -1;
        }
    }
}
