/*
 * Holds service-stop and account-logout state in a lazily created singleton. The state is loaded
 * from shared preferences when the singleton is built and is updated from the attribution result.
 * queryOperation answers a caller at once from cached state or queues it until
 * setDeviceActivateBean or notifyPending delivers a result. Callers seen while a cancellable
 * logout is in effect are kept in logoutListeners until finishLogout. Stop and logout notices
 * launch activities and set logoutTipShowing.
 */
package unnamed;

import android.app.Activity;

import com.yao.guang.pack.activity.AppUnusableNoticeActivity;
import com.yao.guang.pack.activity.LogoutTipActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SourceStore {

    public static SourceStore instance;

    public boolean operationStatus = false;//运营状态 默认未停服
    public boolean accountLogout = false;        //是否已注销
    public boolean canCancelLogout = false; //是否可撤销注销
    public boolean logoutTipShowing = false; //停服/注销弹窗展示状态

    public ActivateInfo activateBean;
    public List<AgreeCallback> pendingListeners;//待处理事件
    public List<AgreeCallback> logoutListeners;//注销事件列表，撤销注销后回调

    public Activity activity;//撤销注销后使用的activity，配合stopCallback回调
    public PrivacyCallback stopCallback;//撤销注销后，进行跳转通知操作的回调


    /**
     * The instance is created on the first call. The second check inside the lock keeps two
     * threads that both saw null from creating two instances.
     */
    public static SourceStore getInstance() {
        if (instance == null) {
            synchronized (SourceStore.class) {
                if (instance == null) {
                    instance = new SourceStore();
                }
            }
        }
        return instance;
    }

    public SourceStore() {
        //查询运营本地状态
        operationStatus = new SharedPrefs(AppEnvironment.getApp(), "APP_OPERATION_STATUS").getBoolean("APP_IS_OPERATION", false);
        SharedPrefs prefs = new SharedPrefs(AppEnvironment.getApp(), "scene_adk_account");
        accountLogout = prefs.getBoolean("ACCOUNT_IS_LOGOUT", false);
        canCancelLogout = prefs.getBoolean("ACCOUNT_IS_CAN_CANCEL_LOGOUT", false);


        // Synchronized lists serialize adds from different threads. notifyPending also locks
        // pendingListeners while it copies the list.
        pendingListeners = Collections.synchronizedList(new ArrayList<AgreeCallback>());
        logoutListeners = Collections.synchronizedList(new ArrayList<AgreeCallback>());
    }

    //查询归因运营信息
    public void queryOperation(AgreeCallback listener) {
        // The branches are checked in order: stopped service, logged-out account, attribution
        // already requested, then waiting. The first match decides the result. For example, with
        // operationStatus false, accountLogout true and canCancelLogout false, the listener is not
        // kept, the logout notice is shown and onResult(true) is called.
        AdLog.i("ygsdk_USER", "appOperationStatus " + operationStatus);
        //已经停服了 直接出弹窗
        if (operationStatus) {
            this.showStopServiceNotice();
            listener.onResult(true);
        } else if (accountLogout) {
            //已注销，弹窗，并且添加到监听，供撤销注销后进一步处理
            if (canCancelLogout)
                logoutListeners.add(listener);

            this.showLogoutNotice();
            listener.onResult(true);
        }
        else if (AttributionManager.getInstance().hasRequestedAttribution()) {
            AdLog.i("ygsdk_USER", "正常运营，没有停服");
            listener.onResult(false);
        }
        //网络已连接且还没有归因结果，等待结果
        else if (NetworkUtils.isNetworkConnected(AppEnvironment.getApp().getApplicationContext())
                && this.activateBean == null && !RemoteConfig.getInstance().isReady()) {
            // The listener is queued only while the network is connected, no activate info has
            // arrived and remote config is not ready. In every other case, control falls through
            // to onResult(false).
            pendingListeners.add(listener);
            AdLog.i("ygsdk_USER", "等待归因结果");
        }
        //其他情况正常启动走
        else {
            AdLog.i("ygsdk_USER", "正常运营，没有停服");
            listener.onResult(false);
        }
    }

    //撤销注销后进行业务处理
    public void finishLogout(boolean isCanLogout) {
        // When cancelling is allowed, a bound activity takes priority and resumes remote config
        // with stopCallback. Only when no activity is bound are the logout listeners notified. In
        // both cases the list and the binding are cleared afterwards.
        if (isCanLogout) {
            if (this.activity != null) {
                RemoteConfig.getInstance().resume(this.activity, this.stopCallback);
            } else {
                for (AgreeCallback agreeCallback : logoutListeners) {
                    agreeCallback.onLogoutCancelled();
                }
            }
        }
        logoutListeners.clear();
        this.activity = null;
        this.stopCallback = null;
    }


    public final void notifyPending(boolean isStop) {
        //通知等待归因结果的回调
        List<AgreeCallback> snapshot;
        // The list is copied and cleared under its own lock, so callbacks run outside the lock.
        // Listeners added during a callback wait for the next notification.
        synchronized (pendingListeners) {
            snapshot = new ArrayList<AgreeCallback>(pendingListeners);
            pendingListeners.clear();
        }
        for (AgreeCallback agreeCallback : snapshot) {
            agreeCallback.onResult(isStop);
        }
    }

    public boolean isLogoutTipShowing() {
        return logoutTipShowing;
    }

    public void setDeviceActivateBean(ActivateInfo activateBean) {
        AdLog.i("ygsdk_USER", "setDeviceActivateBean");
        //回调归因数据
        // 如果返回的code不为200 则直接默认为正常运营
        if (activateBean == null || activateBean.l != 200) {
            notifyPending(false);
            AdLog.i("ygsdk_USER", "获取归因结果出现空或者 code = " + (activateBean==null?0:activateBean.l));
            return;
        }
        // The field must be assigned before saveOperationStatus runs, because that method reads
        // the stop title and content from this.activateBean.
        this.activateBean = activateBean;

        //保存状态
        saveOperationStatus(this.activateBean.stopOperation);

        //保存注销状态
        applyLogoutStatus(this.activateBean);

        //有等待归因结果的回调时处理
        if (pendingListeners != null && pendingListeners.size() > 0) {
            //服务已经停了 通知调停服开屏
            if (activateBean.stopOperation) {
                // A stopped service takes priority, so the logout notice is not shown when both
                // flags are set.
                this.showStopServiceNotice();
            } else {
                if (activateBean.logout) {
                    //注销状态，注入listener到列表中
                    if (canCancelLogout) {
                        // Pending listeners are copied into logoutListeners before notifyPending
                        // clears the pending list, so they can be told later if the logout is
                        // cancelled.
                        for (AgreeCallback listener : pendingListeners) {
                            logoutListeners.add(listener);
                        }
                    }
                    this.showLogoutNotice();
                }
            }
            // Waiters receive true if either flag is set. For example, stopOperation false with
            // logout true gives true.
            notifyPending(activateBean.stopOperation || activateBean.logout);
        }

    }

    //停服状态持久化
    public final void saveOperationStatus(boolean appOperationStatus) {
        // Requires this.activateBean to be set, because the stop title and content are stored from
        // it.
        this.operationStatus = appOperationStatus;
        SharedPrefs prefs = new SharedPrefs(AppEnvironment.getApp(), "APP_OPERATION_STATUS");
        prefs.putBoolean("APP_IS_OPERATION", appOperationStatus);
        prefs.putString("APP_STOP_OPERATION_TITLE", this.activateBean.stopTitle);
        prefs.putString("APP_STOP_OPERATION_CONTENT", this.activateBean.stopContent);
    }

    //注销状态持久化
    public final void applyLogoutStatus(ActivateInfo info) {
        // A null logoutTime is stored as 0.
        saveLogoutState(info.logout, info.canCancelLogout, info.logoutTime != null ? info.logoutTime : 0);
    }

    public void saveLogoutState(boolean logout, boolean canCancel, long logoutTime) {
        this.accountLogout = logout;
        this.canCancelLogout = canCancel;
        // Updates the in-memory flags that queryOperation reads, then hands persistence to
        // AccountStatusManager.
        AccountStatusManager.getInstance(AppEnvironment.getApp()).saveLogoutState(logout, canCancel, logoutTime);
    }

    //绑定撤销注销后的回调
    public void bindStopCallback(Activity activity, PrivacyCallback stopCallback) {
        //已经停服 不持有回调
        if (operationStatus) {
            // The binding is ignored when the service is stopped or the logout cannot be
            // cancelled. Any earlier binding stays in place.
            return;
        }
        //不可撤销注销的情况下
        if (!canCancelLogout) {
            return;
        }
        this.activity = activity;
        this.stopCallback = stopCallback;
    }


    public void setLogoutTipShowing(boolean logoutTipShowing) {
        this.logoutTipShowing = logoutTipShowing;
    }

    //展示停服通知
    public final void showStopServiceNotice() {
        AdLog.i("ygsdk_USER", "弹出停服公告Activity");
        // The flag is set before the activity starts and is only cleared through
        // setLogoutTipShowing.
        logoutTipShowing = true;
        AppUnusableNoticeActivity.start(AppEnvironment.getApp());
    }

    //展示注销通知
    public final void showLogoutNotice() {
        AdLog.i("ygsdk_USER", "弹出已注销Activity");
        logoutTipShowing = true;
        LogoutTipActivity.start(AppEnvironment.getApp());
    }
}
