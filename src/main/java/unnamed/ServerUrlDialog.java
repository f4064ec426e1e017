/*
 * Builds a non-cancelable dialog around a single-line field filled in the constructor, and passes
 * the trimmed text to the listener when the confirm button is pressed. If no listener is set, the
 * choice is dropped.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.quavonex.hongbao.def.AppConfigDef;

/**
 * Debug builds: asks which game server to use, starting from the one in AppConfig.json.
 */
public class ServerUrlDialog {
    public interface OnServerUrlSelected {
        void onSelected(String url);
    }

    public final Activity activity;
    public final EditText input;
    public OnServerUrlSelected listener;
    public AlertDialog dialog;

    public ServerUrlDialog(Activity activity) {
        this.activity = activity;
        input = new EditText(activity);
        input.setSingleLine(true);
        // The field is filled once here, not in show.
        input.setText(AppConfigDef.gameServerUrl);
    }

    public void setOnServerUrlSelected(OnServerUrlSelected listener) {
        this.listener = listener;
    }

    public void show() {
        // With setCancelable(false) and a single button, the dialog closes only through the
        // confirm button.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("游戏服务器")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("确定", (d, which) -> {
                    // listener is read at click time, so it can still be set after show.
                    if (listener != null) {
                        listener.onSelected(input.getText().toString().trim());
                    }
                })
                .show();
    }
}
