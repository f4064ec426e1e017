/*
 * Lazily created singleton that holds the game-side ad managers and a few shared records. The
 * manager getters return null until startServices has run, while the time recorder, ad record and
 * splash state exist from construction. getBootstrap wraps the queued bootstrap tasks into one
 * runnable that runs them in list order.
 */
package unnamed;

import com.quavonex.hongbao.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's game-side services (the ad format managers register here): started with the game
 * activity; their bootstrap runs once the game config is ready.
 */
public class ServiceLocator2 {
    public static ServiceLocator2 instance;

    public final List<Runnable> bootstrapTasks = new ArrayList<>();
    public boolean started;

    public RewardVideoAdManager rewardVideoAd;
    public BannerAdManager bannerAd;
    public FeedRuleManager expressAd;
    public InterstitialAdManager interstitialAd;
    public SplashAdManager splashAd;
    public final TimeRecorder timeRecorder = new TimeRecorder();
    public final AdRecord adRecord = new AdRecord();
    public final SplashState splashState = new SplashState();

    public static ServiceLocator2 getInstance() {
        if (instance == null) {
            instance = new ServiceLocator2();
        }
        return instance;
    }

    /**
     * Builds the ad format managers and lays the ad containers over the game activity.
     */
    public void startServices() {
        // started is set before the managers are built, and nothing in this class resets it.
        started = true;
        // The app context is attached to the game activity before any manager is created.
        AppContext.getInstance().attach(AppActivity.instance);
        rewardVideoAd = new RewardVideoAdManager();
        bannerAd = new BannerAdManager();
        expressAd = new FeedRuleManager();
        // The feed manager's rules are set up right after it is created, before the other
        // managers.
        expressAd.initRules();
        interstitialAd = new InterstitialAdManager();
        splashAd = new SplashAdManager();
    }

    public Runnable getBootstrap() {
        // bootstrapTasks is read when the runnable runs, not when getBootstrap is called, so tasks
        // added in between are included.
        return () -> {
            // Iterating over a copy keeps a task that adds to bootstrapTasks from breaking the
            // loop. Tasks are never removed, so running the bootstrap twice runs each task twice.
            for (Runnable task : new ArrayList<>(bootstrapTasks)) {
                task.run();
            }
        };
    }

    public RewardVideoAdManager getRewardVideoAd() {
        return rewardVideoAd;
    }

    public BannerAdManager getBannerAd() {
        return bannerAd;
    }

    public FeedRuleManager getExpressAd() {
        return expressAd;
    }

    public InterstitialAdManager getInterstitialAd() {
        return interstitialAd;
    }

    public SplashAdManager getSplashAd() {
        return splashAd;
    }

    public TimeRecorder getTimeRecorder() {
        return timeRecorder;
    }

    public AdRecord getAdRecord() {
        return adRecord;
    }

    public SplashState getSplashState() {
        return splashState;
    }
}
