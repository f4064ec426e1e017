/*
 * Shows a centered, wrap-content dialog that lists ExpandItem entries through ChangeItemAdapter
 * under a title, with close and confirm controls. The constructor inflates the layout, then binds
 * the views before building the list and click handlers, because both of those use the views.
 * Confirm passes the item at the adapter's selected position to the listener set by setListener;
 * close and back reset the adapter's selection.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yao.guang.debugtools.adapter.ChangeItemAdapter;
import com.yao.guang.debugtools.model.subitem.ExpandItem;

import java.util.List;

public class ChangeItemDialog extends Dialog {

    public View contentView;
    public TextView titleView, confirmView;
    public ImageView closeView;
    public Context context;
    public RecyclerView listView;
    public ItemSelectListener listener;
    public List<ExpandItem> items;
    public ChangeItemAdapter adapter;

    public ChangeItemDialog(Context context, String title, List<ExpandItem> items) {
        super(context, DialogStyle.THEME);
        this.items = items;
        this.context = context;
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, DialogLayout.CONTENT, null);
        Window window = getWindow();
        // Zero decor padding lets the inflated layout reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setContentView(contentView, layoutParams);
        // bindViews must come first; setupList and bindClicks dereference the views it assigns.
        bindViews();
        setupList();
        bindClicks();
        titleView.setText(title);
    }

    public final void setupList() {
        confirmView.setText("确认");
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChangeItemAdapter(items);
        listView.setAdapter(adapter);
    }

    public final void bindClicks() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resetSelection();
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setListener to have been called and the adapter's selected position to
                // be a valid index into items.
                listener.onItemSelected(items.get(adapter.getSelectedPosition()));
                dismiss();
            }
        });
    }

    public final void bindViews() {
        titleView = contentView.findViewById(DialogIds.TITLE);
        closeView = contentView.findViewById(DialogIds.CLOSE);
        confirmView = contentView.findViewById(DialogIds.CONFIRM);
        listView = contentView.findViewById(DialogIds.LIST);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adapter != null)
            adapter.resetSelection();
    }

    public interface ItemSelectListener {
        void onItemSelected(ExpandItem item);
    }

}
