/*
 * Static helpers for Wi-Fi address lookups, site and image addresses, and two bitmap effects.
 * getSiteUrl reads the stored sign-in through SharedPreferencesUtil to add the member's token.
 */
package com.evvazo.greenstar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evvazo.greenstar.bean.LoginBean;

public class Utils {

    public static final String SITE_HOST = "https://www.shop.example";
    private static final String IMG_HOST = "http://www.app-server.example";

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * 当前 Wi-Fi 连接的 IP 地址
     */
    public static String gethostip(Context context) {
        int ip = getWifiInfo(context).getIpAddress();
        // The lowest byte of the int is the first part, so 0x0302010A gives 10.1.2.3. The & 0xFF
        // after each shift keeps every part within 0 to 255, even when the top byte makes the int
        // negative.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 当前 Wi-Fi 连接的 MAC 地址
     */
    public static String gethostmac(Context context) {
        return getWifiInfo(context).getMacAddress();
    }

    /**
     * 网站页面的地址；已登录时带上 usertoken，网站由此知道登录的会员
     */
    public static String getSiteUrl(Context context, String path) {
        // The token is added with a ?, so path must not already hold a query. For example,
        // /ranking with token t1 becomes SITE_HOST followed by /ranking?usertoken=t1.
        String url = SITE_HOST + path;
        LoginBean loginBean = SharedPreferencesUtil.readSignin(context);
        if (loginBean != null) {
            url += "?usertoken=" + loginBean.getToken();
        }
        return url;
    }

    public static String getImgUrl(String path) {
        // Nothing is inserted between the host and the path, so the path must supply its own
        // leading slash.
        return IMG_HOST + path;
    }

    /**
     * 圆角图片
     */
    public static Bitmap convertToRoundedCorner(Bitmap bitmap, int pixels) {
        // Draws an anti-aliased rounded rectangle, then draws the bitmap with SRC_IN so that only
        // pixels inside that shape remain. The corners stay transparent in the new ARGB_8888
        // bitmap, and the input is left unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 模糊图片：每个像素取它周围 radius 以内像素的平均值，先横向后纵向
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // When canReuseInBitmap is true, the input itself is blurred and must be mutable for
        // setPixels; otherwise a mutable copy is blurred.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            int lines = pass == 0 ? h : w;
            int len = pass == 0 ? w : h;
            // Pass 0 blurs each row from pix into tmp, and pass 1 blurs each column from tmp back
            // into pix, which then holds the result.
            int[] from = pass == 0 ? pix : tmp;
            int[] to = pass == 0 ? tmp : pix;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < len; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the edges and divided by the number of pixels
                    // actually read: with radius 2, i = 0 averages pixels 0 to 2, so n = 3. The
                    // radius must be 0 or more; a radius of 0 leaves the image as it is.
                    for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                        int c = from[pass == 0 ? line * w + k : k * w + line];
                        // >>> keeps alpha within 0 to 255, where >> would carry the sign bit of an
                        // opaque pixel.
                        a += c >>> 24;
                        r += c >> 16 & 0xFF;
                        g += c >> 8 & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                    to[pass == 0 ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                }
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
