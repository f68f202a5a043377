package cn.com.cytatro.ads;

import android.os.Handler;
import android.os.Message;

import cn.com.cytatro.ad.AdBanner;
import cn.com.cytatro.ad.BannerAdView;
import cn.com.cytatro.ad.BannerAdView2;
import cn.com.cytatro.ad.BannerAdViewReversed;
import cn.com.cytatro.ad.WebAdDialog;

/**
 * Message 1 shows an AdMessage as a floating banner or popup; message 2 places an AdRequest into
 * the caller's layout.
 */
final class MessageHandler extends Handler {
    final AdClient client;

    MessageHandler(AdClient client) {
        super();
        this.client = client;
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
                    client.bannerView.close();
                    client.bannerView = null;
                }
                client.bannerView = new AdBanner(client.context,
                        Integer.parseInt(message.adData.get("zoneLevel").toString()),
                        message.adData, message.adInfoListener, client.bannerEnabled);
                client.bannerView.show();
            } else {
                // Closing the previous popup first keeps at most one dialog open.
                if (client.popupView != null) {
                    client.popupView.close();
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
                            client.bannerEnabled, client.clickEnabled);
                } else if (request.bannerPosition.equals("down")) {
                    new BannerAdView2(client.context,
                            Integer.parseInt(request.adData.get("zoneLevel").toString()),
                            request.adData, request.bannerLayout, request.adInfoListener,
                            client.bannerEnabled, client.clickEnabled);
                } else if (request.bannerPosition.equals("null")) {
                    new BannerAdView(client.context,
                            Integer.parseInt(request.adData.get("zoneLevel").toString()),
                            request.adData, request.bannerLayout, request.adInfoListener,
                            client.bannerEnabled, client.clickEnabled);
                }
            } else {
                // Closing the previous popup first keeps at most one dialog open.
                if (client.popupView != null) {
                    client.popupView.close();
                    client.popupView = null;
                }
                client.popupView = new WebAdDialog(client.context, request.adData, request.adInfoListener);
                client.popupView.show();
            }
        }
    }
}
