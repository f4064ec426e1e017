/*
 * Reads the first clipboard item as text, and renders a share URL as a 400×400 QR bitmap that it
 * sends to a WeChat chat through the WeChat open SDK. Callers reach it through one lazily created
 * instance.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.hongbao.data.ShareInfoBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares the game's invite link to WeChat as a QR code image, and reads the clipboard (an invite
 * code the player copied).
 */
public class ClipboardShareManager {
    public static ClipboardShareManager instance;

    public static ClipboardShareManager getInstance() {
        if (instance == null) {
            instance = new ClipboardShareManager();
        }
        return instance;
    }

    public String getClipboardContent() {
        ClipboardManager cm = (ClipboardManager) AppEnvironment.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        // A missing clipboard service, no clip, no items or a first item without text all give an
        // empty string rather than null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public void shareWithQr(ShareInfoBean info) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(info.getQrcodeUrl(), BarcodeFormat.QR_CODE, 400, 400);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            // Each set matrix module becomes a black pixel and each clear one white; RGB_565 is
            // enough because only these two colours appear.
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp gives each share its own transaction label, down to the millisecond.
            req.transaction = "share" + System.currentTimeMillis();
            req.message = message;
            // WXSceneSession sends the image to a chat rather than to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            SdkConfig config = AppEnvironment.getConfig();
            // The WeChat app id is the config's getRawPolicy value, or null when there is no
            // config.
            String appId = config == null ? null : config.getRawPolicy();
            IWXAPI api = WXAPIFactory.createWXAPI(AppEnvironment.getApp(), appId, true);
            api.registerApp(appId);
            api.sendReq(req);
        } catch (WriterException e) {
            // Only a QR encoding failure is caught; the share is then dropped with a log line.
            Logger.error("shareWithQr " + e.getMessage());
        }
    }
}
