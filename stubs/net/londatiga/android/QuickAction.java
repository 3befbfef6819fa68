// Stand-in for the quick-action menu library: a popup list of action items shown beside an anchor view.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class QuickAction {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private final LinearLayout root;
	private final PopupWindow window;
	private OnActionItemClickListener itemListener;
	private OnDismissListener dismissListener;
	private Object data;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public QuickAction(Context context, int orientation) {
		root = new LinearLayout(context);
		// LinearLayout's own HORIZONTAL and VERTICAL are 0 and 1 as well.
		root.setOrientation(orientation);
		root.setBackgroundColor(Color.WHITE);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		// This fires on every dismissal, including one caused by an item click, whereas the
		// library calls its dismiss listener only when no item was chosen.
		window.setOnDismissListener(() -> { if (dismissListener != null) dismissListener.onDismiss(); });
	}

	public void addActionItem(final ActionItem item) {
		final int pos = items.size();
		items.add(item);
		TextView row = new TextView(root.getContext());
		row.setText(item.title);
		row.setTextColor(Color.BLACK);
		row.setPadding(16, 12, 16, 12);
		row.setCompoundDrawablePadding(12);
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		// This always dismisses after a click, whereas the library keeps the popup open for sticky
		// items.
		row.setOnClickListener(v -> {
			if (itemListener != null) itemListener.onItemClick(this, pos, item.actionId);
			window.dismiss();
		});
		root.addView(row);
	}

	public ActionItem getActionItem(int index) {
		return items.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void SetData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void show(View anchor) {
		// This is a plain drop-down below the anchor, whereas the library picks above or below by
		// the free space and draws an arrow.
		window.showAsDropDown(anchor);
	}
}
