// Stand-in for the table-view library's table: a vertical list of titled rows that report clicks and show a check mark.
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.com.dina.ui.model.BasicItem;
import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {
	private final List<BasicItem> items = new ArrayList<BasicItem>();
	private final List<Boolean> checked = new ArrayList<Boolean>();
	private final List<TextView> marks = new ArrayList<TextView>();
	private ClickListener listener;

	public interface ClickListener {
		void onClick(int index);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void addBasicItem(String title) {
		addBasicItem(new BasicItem(title, null, true));
	}

	public void addBasicItem(String title, String subtitle) {
		addBasicItem(new BasicItem(title, subtitle, true));
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
		checked.add(false);
	}

	/** Shows one row for each item added so far. */
	public void commit() {
		removeAllViews();
		marks.clear();
		for (int i = 0; i < items.size(); i++) {
			BasicItem item = items.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setPadding(16, 12, 16, 12);
			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(VERTICAL);
			texts.addView(text(item.getTitle(), 18));
			if (item.getSubtitle() != null && item.getSubtitle().length() > 0)
				texts.addView(text(item.getSubtitle(), 14));
			row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			TextView mark = text("\u2713", 18);
			marks.add(mark);
			row.addView(mark);
			if (item.isClickable()) {
				final int index = i;
				row.setOnClickListener(v -> { if (listener != null) listener.onClick(index); });
			}
			addView(row);
			show(i);
		}
	}

	private TextView text(String s, int size) {
		TextView t = new TextView(getContext());
		t.setText(s);
		t.setTextSize(size);
		t.setTextColor(Color.BLACK);
		return t;
	}

	private void show(int index) {
		if (index < marks.size())
			marks.get(index).setVisibility(checked.get(index) ? View.VISIBLE : View.INVISIBLE);
	}

	/** Mode 2 checks the row alone in this table; mode 1 turns its check on or off. */
	public void setCheked(int index, int mode) {
		if (mode == 2) {
			for (int i = 0; i < checked.size(); i++) {
				checked.set(i, i == index);
				show(i);
			}
		} else if (mode == 1) {
			checked.set(index, !checked.get(index));
			show(index);
		}
	}

	public boolean GetCheckedItem(int index) {
		return checked.get(index);
	}
}
