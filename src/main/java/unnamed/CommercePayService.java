/*
 * Pay service whose only addition to PayServiceBase is reporting the name "commerce_pay_service".
 */
package unnamed;

import android.content.Context;

/**
 * 电商支付服务
 */
public class CommercePayService extends PayServiceBase
{
    @Override
    public String getServiceName() {
        return "commerce_pay_service";
    }

    public CommercePayService(Context context) {
        super(context);
    }
}
