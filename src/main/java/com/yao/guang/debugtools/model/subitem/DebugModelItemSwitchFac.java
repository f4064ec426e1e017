package com.yao.guang.debugtools.model.subitem;

import android.content.Context;

/**
 * Debug switch items: each one shows a setting, which gives its title, default value and whether it
 * may be changed, and takes each new value.
 */
public class DebugModelItemSwitchFac {

    public interface IDebugModelItemSetting {
        String showTitle();

        /**
         * The switch's state when the item is first shown.
         */
        boolean defaultValue();

        boolean canClick();

        /**
         * Receives each new value; the item itself stores none.
         */
        void onChangeValue(Context context, boolean value);
    }

    public static class DebugModelItemSwitch {
        public final IDebugModelItemSetting setting;

        public DebugModelItemSwitch(IDebugModelItemSetting setting) {
            this.setting = setting;
        }

        public IDebugModelItemSetting getIDebugModelItemSetting() {
            return setting;
        }
    }
}
