/*
 * Makes the WeChat SDK find WeChat installed by registering, in Robolectric's package manager, a
 * package under WeChat's entry package name that carries the signature the SDK holds.
 */
package com.quavonex.hongbao;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The WeChat app on the device, signed as the WeChat SDK expects.
 */
public class WeChatApp {
    public static void install() throws Exception {
        // The value comes from the SDK's own constant, so the installed signature matches it.
        // get(null) works because the field is static, and setAccessible lets the read through
        // even if the field is not public.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
