package unnamed;

import com.yao.guang.base.services.function.FunctionInnerBuy;

/**
 * The in-app purchase service, when the app registers one with ServiceLocator.
 */
public interface BuyService extends FunctionInnerBuy {
}
