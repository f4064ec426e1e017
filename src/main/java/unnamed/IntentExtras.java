/*
 * Checks for an app update by downloading a remote config from AppConfigDef.forceConfigUrl and
 * parsing its "update" object into a VersionConfig stored on the shared instance. It then decides
 * whether to open UpdateActivity. Calls run in this order: checkVersion, then the asynchronous
 * download, then updateApk from the response callback, so versionConfig stays null until a
 * response has been parsed. The decision compares the remote game id, package name, version code
 * and force flag with the running app, which is read through AppActivity.instance.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.data.VersionConfig;
import com.quavonex.hongbao.def.AppConfigDef;
import com.quavonex.hongbao.view.UpdateActivity;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;

public class IntentExtras {
    public static String VERSION_CONFIG_EXTRA="VERSION_CONFIG";
    public static IntentExtras instance;
    public  String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xmcache";
    public  String versionFileName = "XmVersion"+ AppConfigDef.gameId+".xml";

    public VersionConfig versionConfig;
    public int localVersionCode=0;
    public String localPackageName = "";

    /**
     * Lazily creates one shared instance on the first call; the download callback updates this
     * instance's fields.
     */
    public static IntentExtras getInstance(){
        if (instance==null){
            instance=new IntentExtras();
        }
        return instance;
    }

    /**
     * 检查是否早有安装相同包名的游戏软件包
     */
    public boolean isSamePackageInstalled(){
        // Returns true only when the remote config names a non-empty game id that differs from the
        // local one and a package with the remote package name is installed; a null config or an
        // empty id gives false.
        if (versionConfig==null) return false;
        if (TextUtils.isEmpty(versionConfig.getGameid())) return false;
        if (versionConfig.getGameid().equals(AppConfigDef.gameId)) return false;
        return isPackageInstalled(versionConfig.getPackageName());
    }

    /**
     * 检查游戏软件包是否存在
     */
    public boolean isPackageInstalled(String packageName){
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is turned into false.
            packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Logger.debug("UpdateManager::checkIsInstall->"+"已安装与远程包同包名应用!"
                + packageInfo.packageName + ", " + packageInfo.versionName);
        return true;
    }

    public void checkVersion(){
        downloadVersionXml();
    }

    public final void downloadVersionXml() {
        Logger.info("UpdateManager::downLoadXML->"+"存在版本文件：" + AppConfigDef.forceConfigUrl);
        // With an empty URL nothing is requested and no update check happens.
        if (!TextUtils.isEmpty(AppConfigDef.forceConfigUrl)) {
            HttpClient.builder()
                    .url(AppConfigDef.forceConfigUrl)
                    .build()
                    .enqueue(new HttpCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Logger.error("版本文件拉取失败: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Logger.info("UpdateManager::downLoadXML->"+"下载完成："+s);
                            try {
                                ResponseParser parser = new ResponseParser.Builder(s).build();
                                Logger.info("UpdateManager::downLoadXML->"+"配置文件详情: " + parser.toString());
                                // Only the "update" object of the parsed response becomes the
                                // VersionConfig; a missing key throws JSONException, which is
                                // caught below and leaves the previous config in place.
                                VersionConfig versionConfig = new Gson().fromJson(parser.getJson().getJSONObject("update").toString(), VersionConfig.class);
                                setVersionConfig(IntentExtras.this,versionConfig);
                                triggerUpdateApk(IntentExtras.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public static VersionConfig setVersionConfig(IntentExtras IntentExtras,VersionConfig versionConfig) {
        IntentExtras.versionConfig=versionConfig;
        return versionConfig;
    }

    public final void startUpdateActivity(){
        Intent intent=new Intent(AppActivity.instance, UpdateActivity.class);
        // Passes the current VersionConfig to UpdateActivity under the VERSION_CONFIG_EXTRA key.
        intent.putExtra(VERSION_CONFIG_EXTRA,versionConfig);
        AppActivity.instance.startActivity(intent);
    }

    public static void triggerUpdateApk(IntentExtras IntentExtras) {
        IntentExtras.updateApk();
    }

    public final void updateApk(){
        if (versionConfig==null){
            Logger.info("UpdateManager::updateApk->"+"未获取到版本配置");
            return;
        }
        localPackageName = AppActivity.instance.getPackageName();
        try {
            // If the lookup fails, localVersionCode keeps its previous value, 0 on the first run,
            // so any positive remote version then counts as newer.
            localVersionCode = AppActivity.instance.getPackageManager().getPackageInfo(localPackageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Same game id: update only when the remote version code is higher; e.g. remote 12 against
        // local 10 opens UpdateActivity, while 10 against 10 only logs.
        if (!TextUtils.isEmpty(versionConfig.getGameid()) && versionConfig.getGameid().equals(AppConfigDef.gameId)) {
            if (versionConfig.getVersionCode()>localVersionCode){
                startUpdateActivity();
            }else{
                Logger.debug("UpdateManager::updateApk->"+"远程包不高于本地版本");
            }
        }else if (!TextUtils.isEmpty(versionConfig.getGameid()) && !versionConfig.getGameid().equals(AppConfigDef.gameId)) {
            if (localPackageName.equals(versionConfig.getPackageName()) && versionConfig.getVersionCode()>localVersionCode){
                startUpdateActivity();
            }else if(versionConfig.getVersionCode()>localVersionCode && !TextUtils.isEmpty(versionConfig.getIsForceUpdate()) && versionConfig.getIsForceUpdate().equals("1")){
                startUpdateActivity();
            }else if(versionConfig.getVersionCode()>localVersionCode && !isSamePackageInstalled()){
                //如果本地未安装远程游戏,且远程版本高于本地版本,则显示更新模块
                startUpdateActivity();
            }
        }

    }


}
