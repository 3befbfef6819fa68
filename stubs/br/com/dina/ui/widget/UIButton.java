// Stand-in for the table-view library's button: an empty view.
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UIButton extends View {
	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
