/*
 * A list row that shows one debug switch. It inflates its own layout and takes its title and
 * starting state from a bound switch item. On each tap it flips the state, swaps the on/off icon
 * and reports the new value back to the item's setting. A row whose setting refuses clicks only
 * shows a toast. The static accessors read or write the same fields that the click listener uses.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.yao.guang.debugtools.model.subitem.DebugModelItemSwitchFac;

public class DebugSwitchItemView extends LinearLayout {

    public Context context;

    //布局文件
    public LinearLayout container;
    public TextView titleView;
    public ImageView iconView;

    //属性
    public boolean switchOn;

    public DebugModelItemSwitchFac.DebugModelItemSwitch switchItem;

    public DebugSwitchItemView(Context context) {
        this(context, null);
    }

    public DebugSwitchItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before initClickListener, because the listener is attached to container,
     * and container is only found after the layout is inflated.
     */
    public DebugSwitchItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initAttributes();
        initClickListener();
    }

    public final void initAttributes() {
    }

    /**
     * Call this before the row can be tapped, because the click handler reads switchItem's setting
     * as its first step. Each bind resets the shown state to the setting's defaultValue.
     */
    public void bindSwitchItem(DebugModelItemSwitchFac.DebugModelItemSwitch switchItem) {
        this.switchItem = switchItem;
        titleView.setText(switchItem.getIDebugModelItemSetting().showTitle());
        switchOn = switchItem.getIDebugModelItemSetting().defaultValue();
        iconView.setImageDrawable(switchOn ? context.getResources().getDrawable(DrawableResIds.switchOn) : context.getResources().getDrawable(DrawableResIds.switchOff));
    }

    public final void initClickListener() {
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the setting disallows clicks, the handler shows a short toast and returns,
                // leaving switchOn, the icon and the setting unchanged.
                if ( !switchItem.getIDebugModelItemSetting().canClick() ) {
                    Toast.makeText(getHostContext(DebugSwitchItemView.this), "别闹，人家已经有老公了 ~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Flips the current state, so false becomes true. The icon below is chosen from
                // that new value, which keeps the two in step.
                switchOn = !isSwitchOn(DebugSwitchItemView.this);
                iconView.setImageDrawable(switchOn ? getHostContext(DebugSwitchItemView.this).getResources().getDrawable(DrawableResIds.switchOn) : getHostContext(DebugSwitchItemView.this).getResources().getDrawable(DrawableResIds.switchOff));
                // The new value reaches onChangeValue only after the local state and the icon have
                // been updated.
                if ( getSwitchItem(DebugSwitchItemView.this) != null ) {
                    getSwitchItem(DebugSwitchItemView.this)
                            .getIDebugModelItemSetting()
                            .onChangeValue(DebugSwitchItemView.this.getContext(), switchOn);
                }
            }
        });
    }

    public final void initViews() {
        View.inflate(getContext(), DialogLayout.itemLayout, this);
        container = this.findViewById(DialogIds.container);
        titleView = findViewById(DialogIds.titleView);
        iconView = findViewById(DialogIds.iconView);
    }

    public static Context getHostContext(DebugSwitchItemView debugSwitchItemView) {
        return debugSwitchItemView.context;
    }

    public static boolean isSwitchOn(DebugSwitchItemView debugSwitchItemView) {
        return debugSwitchItemView.switchOn;
    }

    public static ImageView getIconView(DebugSwitchItemView debugSwitchItemView) {
        return debugSwitchItemView.iconView;
    }

    public static DebugModelItemSwitchFac.DebugModelItemSwitch getSwitchItem(DebugSwitchItemView debugSwitchItemView) {
        return debugSwitchItemView.switchItem;
    }

    /**
     * Stores the given value and returns it, so the result always equals the argument.
     */
    public static boolean setSwitchOn(DebugSwitchItemView debugSwitchItemView, boolean switchOn) {
        debugSwitchItemView.switchOn = switchOn;
        return debugSwitchItemView.switchOn;
    }


}
